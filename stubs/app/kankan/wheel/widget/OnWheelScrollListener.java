/*
 * Stand-in for the wheel widget library's scrolling listener (the library is not served here).
 */
package kankan.wheel.widget;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
