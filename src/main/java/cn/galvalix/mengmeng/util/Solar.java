/*
 * Holds a Gregorian date and converts it to and from LunarCalendar through the count of days since
 * 1900-01-31. offset() measures that count between UTC midnights, and the private millisecond
 * constructor turns a lunar date's count back into a year, month and day.
 */
package cn.galvalix.mengmeng.util;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * A date of the solar (Gregorian) calendar that converts to and from LunarCalendar.
 */
public class Solar {

	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/** 1900-01-31, the first day of lunar 1900. */
	private static final long BASE_MILLIS = utcMillis(1900, 1, 31);

	int year;
	int month;
	int day;

	/**
	 * From the date picker's labels, such as "1990年", "5月" or "5", "12日" or "12".
	 */
	public Solar(String year, String month, String day) {
		// Both "5月" and "5" parse to 5, because only the suffix is removed before parsing.
		this(Integer.parseInt(year.replace("年", "").trim()), Integer
				.parseInt(month.replace("月", "").trim()), Integer.parseInt(day
				.replace("日", "").trim()));
	}

	public Solar(LunarCalendar lunar) {
		this(BASE_MILLIS + lunar.offset() * DAY_MILLIS);
	}

	Solar(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	private Solar(long utcMillis) {
		// UTC has no daylight-saving shifts, so every day is exactly DAY_MILLIS long and offset()
		// divides evenly.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		calendar.setTimeInMillis(utcMillis);
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
	}

	static Solar today() {
		// Takes today's date in the device's default time zone.
		Calendar now = Calendar.getInstance();
		return new Solar(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
				now.get(Calendar.DAY_OF_MONTH));
	}

	private static long utcMillis(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		calendar.clear();
		calendar.set(year, month - 1, day);
		return calendar.getTimeInMillis();
	}

	/**
	 * Days from 1900-01-31 to this date.
	 */
	int offset() {
		return (int) ((utcMillis(year, month, day) - BASE_MILLIS) / DAY_MILLIS);
	}

	public LunarCalendar toLunar() {
		return new LunarCalendar(offset());
	}

	public Solar getNextDay() {
		// Goes through Tools.getNextSolarDay as "y-m-d" text; the string constructor accepts the
		// parts without suffixes.
		String[] next = Tools.getNextSolarDay(toFormatHttp()).split("-");
		return new Solar(next[0], next[1], next[2]);
	}

	public String toFormatHttp() {
		return year + "-" + month + "-" + day;
	}
}
