/*
 * Shows a temperature as text: setTemperatrue appends the Celsius sign to the whole number, so 23
 * is shown as "23℃".
 */
package cn.galvalix.mengmeng.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The main screen's temperature, in degrees Celsius.
 */
public class CalendarData extends TextView {

	public CalendarData(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTemperatrue(int temperature) {
		setText(temperature + "℃");
	}
}
