/*
 * Stand-in for the wheel widget library's WheelView (the library is not served here): it shows
 * the current item's view from its adapter, and a vertical drag moves the current item by one for
 * each item height travelled, within the adapter's range.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends FrameLayout {

	private WheelViewAdapter adapter;
	private int currentItem;
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private float dragStartY;
	private int dragStartItem;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		adapter = viewAdapter;
		showCurrentItem();
	}

	public void setCurrentItem(int index) {
		currentItem = index;
		showCurrentItem();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private void showCurrentItem() {
		View cached = getChildCount() > 0 ? getChildAt(0) : null;
		removeAllViews();
		if (adapter != null && currentItem >= 0
				&& currentItem < adapter.getItemsCount()) {
			addView(adapter.getItem(currentItem, cached, this));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragStartY = event.getY();
			dragStartItem = currentItem;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Dragging up brings the next items into view.
			int items = (int) ((dragStartY - event.getY()) / Math.max(1, getHeight()));
			int item = Math.max(0, Math.min(dragStartItem + items,
					adapter.getItemsCount() - 1));
			if (item != currentItem) {
				setCurrentItem(item);
			}
			if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
