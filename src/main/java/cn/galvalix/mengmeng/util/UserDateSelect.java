/*
 * Shows a full-screen date-and-time picker built from one inflated layout, with four wheels (year,
 * month, day, time) and a solar/lunar radio group. The constructor must run initViews, initData
 * and reloadDate in that order, because reloadDate needs the wheels and the starting year to
 * exist. The selection lives in shared fields: mYYYY holds the year itself, while mMM, mDD and mHH
 * hold wheel indices, each saved when its wheel stops scrolling. A change of year, month or
 * calendar calls reloadDate to rebuild the lists that depend on it. The OK button joins the values
 * into one string for the listener.
 */
package cn.galvalix.mengmeng.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.galvalix.mengmeng.R;
import cn.galvalix.mengmeng.ui.FullScreenDialog;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.WheelViewAdapter;

public class UserDateSelect {

	/**
	 * The year wheel covers START_YEAR up to but not including END_YEAR, so 2050 - 1901 = 149
	 * entries, 1901 through 2049; the year index is always mYYYY - START_YEAR.
	 */
	private static final int START_YEAR = 1901, END_YEAR = 2050;

	private static final int DEAFULT_YEAR = 2000;

	private static final int SOLAR_MONTH_COUNT = 12;

	private static final int LUNAR_NORMAL_MONTH_COUNT = 12;

	private static final int LUNAR_LEAP_MONTH_COUNT = 13;

	public static final int SOLAR_CALENDAR = 1;

	public static final int LUNAR_CALENDRA = 2;

	/**
	 * Each constructor starts it at solar.
	 */
	private int mYearType = -1;

	private Context mContext = null;

	/**
	 * Inflated once and reused by every dialog that showSelectDialog creates.
	 */
	private View mDialogView = null;

	private Button mButtonSure = null;

	private WheelView mYear = null, mMonth = null, mDay = null, mTime = null;

	/**
	 * initData resets all four.
	 */
	private int mYYYY = 0, mMM = 0, mDD = 0, mHH = 0;

	private int mY_index, mM_index, mD_index, mH_index;

	private WheelViewAdapter mYearAdapter = null, mMonthAdapter = null,
			mDayAdapter = null, mTimeAdapter = null;

	private String[] mYearArray = null, mMonthArray = null, mDayArray = null,
			mTimeArray = null;

	private RadioGroup mCalendarSelect = null;

	/**
	 * Set only by showSelectDialog; the OK handler dismisses it, so OK works only after the dialog
	 * has been shown.
	 */
	private Dialog mDialog = null;

	private float mTextSize;

	/**
	 * Optional; when null, the OK button still closes the dialog but reports nothing.
	 */
	private UsetDateSelectClickListener mDateSelectClickListener = null;

	public UserDateSelect(Context context, int contentResId) {

		this.mContext = context;
		mDialogView = LayoutInflater.from(mContext).inflate(contentResId, null);
		mYearType = SOLAR_CALENDAR;
		// getDimension returns pixels; dividing by scaledDensity turns the value back into sp, the
		// unit TextView.setTextSize(float) expects.
		mTextSize = mContext.getResources().getDimension(
				R.dimen.user_date_size) / mContext.getResources().getDisplayMetrics().scaledDensity;

		initViews();
		initData();
		reloadDate();

	}

	public void setUsetDateSelectClickListener(
			UsetDateSelectClickListener lis) {
		mDateSelectClickListener = lis;
	}

	/**
	 * Each wheel's listener writes its own state field when scrolling ends; only year, month and
	 * calendar changes trigger a reload.
	 */
	private void initViews() {
		mYear = mDialogView.findViewById(R.id.userinfo_year);
		this.mYear.addScrollingListener(mYearScroolListener);
		mMonth = mDialogView.findViewById(R.id.userinfo_month);
		this.mMonth.addScrollingListener(mMonthScroollListener);
		mDay = mDialogView.findViewById(R.id.userinfo_day);
		this.mDay.addScrollingListener(mDayScrollingListener);
		mTime = mDialogView.findViewById(R.id.userinfo_time);
		this.mTime.addScrollingListener(timeListener);

		mCalendarSelect = mDialogView.findViewById(R.id.userinfo_calendar);
		mCalendarSelect.setOnCheckedChangeListener(mCalendarListener);
		mButtonSure = mDialogView.findViewById(R.id.userinfo_date_ok);
		mButtonSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String date;
				// Format is type_year_month_day_time, e.g. "1_2000年_..." for solar 2000. mMM, mDD
				// and mHH are indices into the arrays, not calendar numbers.
				date = String.valueOf(mYearType) + "_" + mYearArray[mYYYY - START_YEAR] + "_" + mMonthArray[mMM] + "_" + mDayArray[mDD] + "_"
						+ mTimeArray[mHH];
				if(mDateSelectClickListener!=null){
					mDateSelectClickListener.setString(date);
				}
				mDialog.dismiss();
			}
		});
	}

	/**
	 * Sets up the fixed year and time lists and resets the selection to the first month, day and
	 * time of DEAFULT_YEAR. The year wheel starts at index 0 here and is moved to the default year
	 * by the reloadDate call that follows in the constructor.
	 */
	private void initData() {

		mYearArray = new String[END_YEAR - START_YEAR];
		for (int i = START_YEAR; i < END_YEAR; ++i) {
			mYearArray[i - START_YEAR] = String.valueOf(i) + "年";
		}
		mTimeArray = mContext.getResources().getStringArray(
				R.array.userinfo_lunar_time);
		mYYYY = DEAFULT_YEAR;
		mMM = 0;
		mDD = 0;
		mHH = 0;

		mYearAdapter = new YearAdapter(mContext, mYearArray, 0);
		mYear.setViewAdapter(mYearAdapter);
		mYear.setCurrentItem(0);
		mTime.setViewAdapter(new TimeAdapter(mContext, mTimeArray, 0));
	}

	/**
	 * A checked id other than the two calendar buttons leaves mYearType unchanged but still
	 * reloads.
	 */
	private RadioGroup.OnCheckedChangeListener mCalendarListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == R.id.userinfo_solar) {
				mYearType = SOLAR_CALENDAR;
			} else if (checkedId == R.id.userinfo_lunar) {
				mYearType = LUNAR_CALENDRA;
			}

			reloadDate();
		}
	};

	/**
	 * Rebuilds the month and day lists for the current year, calendar type and month, then clamps
	 * the saved indices so they stay inside the new lists. For example, if the month list shrinks
	 * from 13 entries to 12, a saved index 12 becomes 11. A saved day index 30 becomes 27 when the
	 * new list has 28 days.
	 */
	private void reloadDate() {
		mMonthArray = Tools.getAllMonth(mYYYY, (mYearType == LUNAR_CALENDRA));

		mMonthAdapter = new MonthAdapter(mContext, mMonthArray);
		this.mMonth.setViewAdapter(mMonthAdapter);
		if (mMM >= mMonthArray.length) {
			mMM = mMonthArray.length - 1;
		}
		// The month index is passed as mMM + 1, so index 0 goes in as 1; clamping mMM first keeps
		// that number inside the month list.
		mDayArray = Tools.getAllDays(mYYYY, mMM + 1,
				(mYearType == LUNAR_CALENDRA));

		mDayAdapter = new DayAdapter(mContext, mDayArray);
		this.mDay.setViewAdapter(mDayAdapter);
		if (mDD >= mDayArray.length) {
			mDD = mDayArray.length - 1;
		}

		// The wheels are positioned last, after their new adapters are set, so they show the
		// clamped indices.
		this.mYear.setCurrentItem(mYYYY - START_YEAR);
		this.mMonth.setCurrentItem(mMM);
		this.mDay.setCurrentItem(mDD);
	}

	private class YearAdapter extends ArrayWheelAdapter<String> {
		private int currentItem;
		private int currentValue;

		public YearAdapter(Context context, String[] items) {
			super(context, items);
		}

		public YearAdapter(Context context, String[] items, int current) {
			super(context, items);
			this.currentValue = current;
		}

		public void setCurrentValue(int current) {
			this.currentValue = current;
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTextSize(mTextSize);

			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;

			return super.getItem(index, cachedView, parent);
		}

	}

	private OnWheelScrollListener mDayScrollingListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {

		}

		// Only the day index is stored; no list depends on the day, so no reload follows.
		public void onScrollingFinished(WheelView wheel) {
			mDD = wheel.getCurrentItem();

		}
	};

	private OnWheelScrollListener mYearScroolListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// The wheel index is turned back into a year (index 99 gives 2000) before the month
			// and day lists are rebuilt for it.
			mYYYY = wheel.getCurrentItem() + START_YEAR;

			reloadDate();

		}
	};

	private OnWheelScrollListener mMonthScroollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {

		}

		public void onScrollingFinished(WheelView wheel) {
			// A new month can have a different number of days, so the day list is rebuilt.
			mMM = wheel.getCurrentItem();
			reloadDate();
		}
	};

	private OnWheelScrollListener timeListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// The time list never changes, so only the index is saved.
			mHH = wheel.getCurrentItem();
		}
	};

	/**
	 * Styled and tracked the same way as YearAdapter.
	 */
	private class MonthAdapter extends ArrayWheelAdapter<String> {
		private int currentItem;
		private int currentValue;

		public MonthAdapter(Context context, String[] items) {
			super(context, items);
		}

		public MonthAdapter(Context context, String[] items, int current) {
			super(context, items);
			this.currentValue = current;
		}

		public void setCurrentValue(int current) {
			this.currentValue = current;
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);

			view.setTextSize(mTextSize);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	/**
	 * Same styling and index tracking as the month and year adapters.
	 */
	private class DayAdapter extends ArrayWheelAdapter<String> {
		private int currentItem;
		private int currentValue;

		public DayAdapter(Context context, String[] items) {
			super(context, items);
		}

		public DayAdapter(Context context, String[] items, int current) {
			super(context, items);
			this.currentValue = current;
		}

		public void setCurrentValue(int current) {
			this.currentValue = current;
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTextSize(mTextSize);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	/**
	 * Same pattern again, for the fixed time list.
	 */
	private class TimeAdapter extends ArrayWheelAdapter<String> {
		private int currentItem;
		private int currentValue;

		public TimeAdapter(Context context, String[] items) {
			super(context, items);
		}

		public TimeAdapter(Context context, String[] items, int current) {
			super(context, items);
			this.currentValue = current;
		}

		public void setCurrentValue(int current) {
			this.currentValue = current;
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTextSize(mTextSize);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	public void showSelectDialog() {
		// A new dialog is made on each call but reuses the same content view, taken out of the last
		// one's first.
		FullScreenDialog dialog = new FullScreenDialog(mContext);
		if (mDialogView.getParent() != null) {
			((ViewGroup) mDialogView.getParent()).removeView(mDialogView);
		}
		dialog.setContentView(mDialogView);

		dialog.show();
		// Stored after show, so the OK handler dismisses the most recent dialog.
		mDialog= dialog;
	}
	
	/**
	 * Receives the underscore-joined selection when OK is pressed.
	 */
	public interface UsetDateSelectClickListener{
		public void setString(String date);
	}
}
