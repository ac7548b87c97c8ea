/*
 * Converts between a count of days since 1900-01-31 and a lunar year, month, day and leap flag,
 * using the month lengths and leap month packed into LUNAR_INFO. The int constructor walks that
 * count forward by whole years, then by months, and offset() adds the same lengths back, so each
 * undoes the other. getNextDay and Solar both convert through this count. Years must lie in the
 * table's range, since LUNAR_INFO is indexed by year - 1900.
 */
package cn.galvalix.mengmeng.util;

/**
 * A date of the Chinese lunar calendar, 1900 to 2100, counted from 1900-01-31, the first day of
 * the first month of lunar 1900.
 */
public class LunarCalendar {

	/**
	 * One entry a lunar year from 1900: bits 15..4 are months 1..12 (set for 30 days), bits 3..0
	 * the leap month (0 for none) and bit 16 the leap month's length (set for 30 days).
	 */
	private static final int[] LUNAR_INFO = { 0x04bd8, 0x04ae0, 0x0a570,
			0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0,
			0x18da3, 0x095b0, 0x14977, 0x04970, 0x0a4b0, 0x1b0b6, 0x06a50,
			0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, 0x06566,
			0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0,
			0x1c8d7, 0x0c950, 0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4,
			0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, 0x06ca0, 0x0b550,
			0x15355, 0x04db0, 0x025b0, 0x18573, 0x052b0, 0x0a9a8, 0x0e950,
			0x06aa0, 0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260,
			0x0f263, 0x0d950, 0x05b57, 0x056a0, 0x096d0, 0x04dd5, 0x04ad0,
			0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40,
			0x1ad47, 0x0ab60, 0x09570, 0x04af5, 0x04970, 0x064b0, 0x074a3,
			0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096e5, 0x092e0, 0x0c960,
			0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0,
			0x092d0, 0x0cab5, 0x0a950, 0x0b4a0, 0x0bca4, 0x0ad50, 0x055d9,
			0x04ba0, 0x0a5b0, 0x15176, 0x05270, 0x0a930, 0x07954, 0x06aa0,
			0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4f0, 0x05260, 0x0ea65,
			0x0d520, 0x0daa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0,
			0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, 0x0b5a0, 0x056d0, 0x055b2,
			0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50,
			0x06b20, 0x1a6c4, 0x0aae0, 0x092e0, 0x0d2e3, 0x0c960, 0x0d557,
			0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, 0x092d0,
			0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4,
			0x0a5b0, 0x052b0, 0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50,
			0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, 0x0e968, 0x0d520,
			0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150,
			0x0f252, 0x0d520 };

	private static final String[] CHINA_MONTH = { "正", "二", "三", "四", "五",
			"六", "七", "八", "九", "十", "冬", "腊" };

	private static final String[] CHINA_NUMBER = { "一", "二", "三", "四", "五",
			"六", "七", "八", "九", "十" };

	int year;
	int month;
	int day;
	/**
	 * True when month is the year's leap month, which comes right after the ordinary month of the
	 * same number.
	 */
	boolean leap;

	public LunarCalendar() {
		this(Solar.today().offset());
	}

	/**
	 * From the date picker's labels, such as "1990年", "闰四月" and "廿三".
	 */
	public LunarCalendar(String year, String month, String day) {
		this.year = Integer.parseInt(year.replace("年", "").trim());
		this.leap = month.startsWith("闰");
		String monthName = month.replace("闰", "");
		// Matches the label against each name getChinaMonthString builds, so "四月" gives 4; a label
		// that matches none leaves month at 0.
		for (int i = 1; i <= 12; i++) {
			if (getChinaMonthString(i).equals(monthName)) {
				this.month = i;
			}
		}
		// Days work the same way: "廿三" is the label built for i = 23, so day becomes 23.
		for (int i = 1; i <= 30; i++) {
			if (getChinaDayString(i).equals(day)) {
				this.day = i;
			}
		}
	}

	/**
	 * The lunar date that lies offset days after 1900-01-31.
	 */
	LunarCalendar(int offset) {
		year = 1900;
		// Drops whole lunar years; offset 0 stays in 1900 and ends as month 1, day 1.
		while (offset >= yearDays(year)) {
			offset -= yearDays(year);
			year++;
		}
		int leapMonth = leapMonth(year);
		month = 1;
		leap = false;
		// After the ordinary month equal to leapMonth, the next pass keeps the number and sets
		// leap, so that month's leap copy is counted with leapDays before month moves on.
		while (offset >= currentMonthDays()) {
			offset -= currentMonthDays();
			if (!leap && month == leapMonth) {
				leap = true;
			} else {
				leap = false;
				month++;
			}
		}
		day = offset + 1;
	}

	/**
	 * Days from 1900-01-31 to this date.
	 */
	int offset() {
		int offset = 0;
		for (int y = 1900; y < year; y++) {
			offset += yearDays(y);
		}
		int leapMonth = leapMonth(year);
		// Adds the earlier months of this year, each followed by its leap copy when it is the leap
		// month, in the same order the int constructor walks them.
		for (int m = 1; m < month; m++) {
			offset += monthDays(year, m);
			if (m == leapMonth) {
				offset += leapDays(year);
			}
		}
		// A date inside the leap month also has the ordinary month of the same number before it.
		if (leap) {
			offset += monthDays(year, month);
		}
		return offset + day - 1;
	}

	private int currentMonthDays() {
		return leap ? leapDays(year) : monthDays(year, month);
	}

	public LunarCalendar getNextDay() {
		// Round trip through the day count, so month, year and leap boundaries follow the same
		// rules as the constructor.
		return new LunarCalendar(offset() + 1);
	}

	public String toFormatHttp() {
		return year + "-" + month + "-" + day;
	}

	/**
	 * The day for the energy page, single-quoted so that it fits in a double-quoted script string.
	 */
	public String toDayJsonString() {
		// The solar part is zero-padded and the lunar fields are not: lunar 1990-4-24 gives
		// {'solar':'1990-05-18','year':1990,'month':4,'day':24,'leap':false}.
		Solar solar = new Solar(this);
		String solarDate = String.format("%04d-%02d-%02d", solar.year,
				solar.month, solar.day);
		return "{'solar':'" + solarDate + "','year':" + year + ",'month':"
				+ month + ",'day':" + day + ",'leap':" + leap + "}";
	}

	public static int leapMonth(int year) {
		return LUNAR_INFO[year - 1900] & 0xf;
	}

	public static int leapDays(int year) {
		// Zero when the year has no leap month, so yearDays can always add it.
		if (leapMonth(year) == 0) {
			return 0;
		}
		return (LUNAR_INFO[year - 1900] & 0x10000) != 0 ? 30 : 29;
	}

	public static int monthDays(int year, int month) {
		// Month 1 tests bit 15 (0x10000 >> 1 = 0x8000) and month 12 tests bit 4 (0x10000 >> 12 =
		// 0x10).
		return (LUNAR_INFO[year - 1900] & (0x10000 >> month)) != 0 ? 30 : 29;
	}

	private static int yearDays(int year) {
		int days = leapDays(year);
		for (int m = 1; m <= 12; m++) {
			days += monthDays(year, m);
		}
		return days;
	}

	public static String getChinaMonthString(int month) {
		return CHINA_MONTH[month - 1] + "月";
	}

	public static String getChinaDayString(int day) {
		// Multiples of ten need their own text, because day % 10 is then 0 and the general path
		// would index CHINA_NUMBER at -1.
		if (day == 10) {
			return "初十";
		} else if (day == 20) {
			return "二十";
		} else if (day == 30) {
			return "三十";
		}
		// The prefix comes from the tens digit: days 1-9 take 初, 11-19 take 十 and 21-29 take 廿, so
		// day 23 gives "廿" + "三".
		String[] tens = { "初", "十", "廿" };
		return tens[day / 10] + CHINA_NUMBER[day % 10 - 1];
	}
}
