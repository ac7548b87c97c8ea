/*
 * Checks solar-lunar conversion both ways, next-day steps across leap months and year ends,
 * Chinese month and day labels, the picker month and day lists, and month length with the clock
 * fixed on the 31st; dates are compared through toFormatHttp's unpadded year-month-day text.
 */
package cn.galvalix.mengmeng.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.mockito.MockedStatic;
import org.mockito.Mockito;

public class CalendarTest {

	@Test
	public void conversionsBothWays() {
		assertEquals("2000-1-1", new Solar("2000年", "2", "5").toLunar().toFormatHttp());
		assertEquals("2023-1-1", new Solar("2023年", "1月", "22日").toLunar().toFormatHttp());
		assertEquals("1990-4-24", new Solar("1990年", "5", "18").toLunar().toFormatHttp());
		assertEquals("2000-2-5", new Solar(new LunarCalendar("2000年", "正月", "初一")).toFormatHttp());
		assertEquals("2023-3-22", new Solar(new LunarCalendar("2023年", "闰二月", "初一")).toFormatHttp());
		assertEquals("2020-5-23", new Solar(new LunarCalendar("2020年", "闰四月", "初一")).toFormatHttp());
		// leapMonth gives the number of the repeated month, or 0 when the year has none, matching
		// the 闰四月 and 闰二月 dates above.
		assertEquals(4, LunarCalendar.leapMonth(2020));
		assertEquals(2, LunarCalendar.leapMonth(2023));
		assertEquals(0, LunarCalendar.leapMonth(2000));
	}

	@Test
	public void nextDayAcrossMonthsAndYears() {
		// The last day of a leap month, of the month before it, and of 腊月.
		assertEquals("2023-3-1", new LunarCalendar("2023年", "闰二月", "廿九").getNextDay().toFormatHttp());
		LunarCalendar leapFirst = new LunarCalendar("2023年", "二月", "三十").getNextDay();
		// The leap month keeps month 2 in the JSON and sets leap true, and its solar field is
		// zero-padded, unlike the toFormatHttp text.
		assertEquals("{'solar':'2023-03-22','year':2023,'month':2,'day':1,'leap':true}", leapFirst.toDayJsonString());
		assertEquals("2001-1-1", new LunarCalendar("2000年", "腊月", "廿九").getNextDay().toFormatHttp());
		assertEquals("2024-1-1", new Solar("2023年", "12", "31").getNextDay().toFormatHttp());
		assertEquals("2024-2-29", new Solar("2024年", "2", "28").getNextDay().toFormatHttp());
	}

	@Test
	public void pickerLabels() {
		assertEquals("正月", LunarCalendar.getChinaMonthString(1));
		assertEquals("冬月", LunarCalendar.getChinaMonthString(11));
		assertEquals("腊月", LunarCalendar.getChinaMonthString(12));
		String[] days = { "初一", "初十", "十一", "十九", "二十", "廿一", "三十" };
		int[] numbers = { 1, 10, 11, 19, 20, 21, 30 };
		for (int i = 0; i < days.length; i++) {
			assertEquals(days[i], LunarCalendar.getChinaDayString(numbers[i]));
			assertEquals("2020-3-" + numbers[i], new LunarCalendar("2020年", "三月", days[i]).toFormatHttp());
		}
		assertFalse(new LunarCalendar().toDayJsonString().contains("\""));
	}

	@Test
	public void pickerWheelsForALeapYear() {
		// With the leap flag, 2020 lists 13 names with 闰四月 right after 四月, so from index 5 on each
		// index is one past the month number.
		String[] lunarMonths = Tools.getAllMonth(2020, true);
		assertEquals(13, lunarMonths.length);
		assertArrayEquals(new String[] { "四月", "闰四月", "五月" }, new String[] { lunarMonths[3], lunarMonths[4], lunarMonths[5] });
		assertEquals("腊月", lunarMonths[12]);
		// The picker's fifth entry is the leap month: 四月 has 30 days, 闰四月 29.
		assertEquals(30, Tools.getAllDays(2020, 4, true).length);
		assertEquals(29, Tools.getAllDays(2020, 5, true).length);
		// getAllDays counts picker entries from 1, leap month included, so entry 6 is 五月 and must
		// match monthDays for month 5.
		assertEquals(LunarCalendar.monthDays(2020, 5), Tools.getAllDays(2020, 6, true).length);
		assertEquals("三十", Tools.getAllDays(2020, 2, true)[29]);
		assertEquals(12, Tools.getAllMonth(2020, false).length);
		assertEquals(29, Tools.getAllDays(2020, 2, false).length);
	}

	@Test
	public void monthLengthOnTheThirtyFirst() {
		try (MockedStatic<Calendar> clock = Mockito.mockStatic(Calendar.class)) {
			// A new calendar for each call keeps one caller's changes from reaching the next;
			// getMonthDays must still give 28 for February 2021 while today is 31 January.
			clock.when(Calendar::getInstance).thenAnswer(call -> new GregorianCalendar(2021, Calendar.JANUARY, 31));
			assertEquals(28, Tools.getMonthDays(2021, 2));
		}
	}
}
