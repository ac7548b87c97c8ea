/*
 * Drives the profile flow in MengMeng and UserInfoActivity under Robolectric. enterProfile picks a
 * gender and drags the date picker's wheels, and the tests then check the birthday label, the kept
 * preferences and the five energy fields. expected() recomputes the page's arithmetic from a lunar
 * birthday, an hour index and a date. pageRule calls the page through JSData to check that
 * arithmetic directly.
 */
package cn.galvalix.mengmeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.galvalix.mengmeng.host.WeatherServer;
import cn.galvalix.mengmeng.util.JSData;
import cn.galvalix.mengmeng.util.UserDateSelect;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileEnergyTest {

	/**
	 * These index WHEELS, whose order is year, month, day, hour.
	 */
	private static final int YEAR = 0, MONTH = 1, DAY = 2, HOUR = 3;
	private static final int[] WHEELS = { R.id.userinfo_year, R.id.userinfo_month, R.id.userinfo_day, R.id.userinfo_time };

	/** Drags a wheel of the open picker by the given number of items: up for later ones. */
	private static void drag(Dialog picker, int wheel, int items) {
		// The finger goes down at y = 1000, passes the halfway point and lifts items times the
		// wheel view's height above it; a negative count moves it down, as with years = -10.
		View view = picker.findViewById(WHEELS[wheel]);
		float height = view.getHeight();
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 1000, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 5, 1000 - items * height / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 5, 1000 - items * height, 0));
	}

	/** Fills the profile panel (or screen): 男, then a birthday dragged from the picker's 2000, first month, day and hour. */
	private static void enterProfile(Activity activity, boolean lunar, int years, int months, int days, int hours) {
		activity.findViewById(R.id.user_sex).performClick();
		AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button is the one that picks 男.
		sex.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		activity.findViewById(R.id.mengmeng_user_brithday).performClick();
		// Lets the picker dialog open before it is looked up.
		Host.idle();
		Dialog picker = ShadowDialog.getLatestDialog();
		if (lunar) {
			// The switch happens before any drag, so the wheels move through lunar labels.
			picker.findViewById(R.id.userinfo_lunar).performClick();
		}
		drag(picker, YEAR, years);
		drag(picker, MONTH, months);
		drag(picker, DAY, days);
		drag(picker, HOUR, hours);
		picker.findViewById(R.id.userinfo_date_ok).performClick();
		assertFalse(picker.isShowing());
		activity.findViewById(R.id.user_ok).performClick();
		Host.idle();
	}

	/** The page's rule, worked out here for a lunar birthday month, day and hour index. */
	private static String[] expected(int month, int day, int hour, LocalDate date) {
		String[] titles = RuntimeEnvironment.getApplication().getResources()
				.getStringArray(R.array.main_dialog_suggess_title);
		// Counts the days from 1900-01-01 to date.
		long days = ChronoUnit.DAYS.between(LocalDate.of(1900, 1, 1), date);
		// For 2024-02-10, 45330 days on, (45330 + 10) % 12 = 4, and with hour 6, r = (4 - 6 + 12)
		// % 12 = 10; the + 12 keeps the result non-negative.
		int r = (int) (((days + 10) % 12 - hour + 12) % 12);
		String[] shown = new String[5];
		for (int k = 0; k < 4; k++) {
			// Field k reads (r + month + day + 3k) % 13, counted from the end of titles: with r =
			// 10, month 4 and day 24 the readings are 12, 2, 5, 8, which pick titles 0, 10, 7 and
			// 4.
			shown[k] = titles[12 - (r + month + day + 3 * k) % 13];
		}
		// Driving takes the next step, + 9: (10 + 4 + 24 + 9) % 13 = 8, so that date shows 顺畅.
		int out = (r + month + day + 9) % 13;
		shown[4] = out >= 8 ? "顺畅\n(交规)" : out >= 4 ? "平稳\n(摄像头)" : "谨慎";
		return shown;
	}

	private static String[] shownEnergy(MengMeng activity) {
		int[] ids = { R.id.weather_shiye, R.id.weather_caifu, R.id.weather_ganqing, R.id.weather_chuxing, R.id.weather_jiashi };
		String[] shown = new String[5];
		for (int i = 0; i < 5; i++) {
			shown[i] = Host.text(activity, ids[i]);
		}
		return shown;
	}

	private static String keptProfile(MengMeng activity) {
		// The profile is kept under the "user" key of the activity's own preferences.
		return activity.getPreferences(0).getString("user", null);
	}

	@Test
	public void profileGivesTheDaysEnergyAndIsKept() throws Exception {
		MengMeng activity = Host.launch().get();
		assertTrue(Host.shown(activity, R.id.input_user_info));
		activity.findViewById(R.id.input_user_info).performClick();
		assertTrue(Host.shown(activity, R.id.userInfoLayer));

		// Solar 1990-05-18 at 午时 is lunar 1990-4-24.
		enterProfile(activity, false, -10, 4, 17, 6);
		assertEquals("1990年5月18日11:00-12:59午时", Host.text(activity, R.id.mengmeng_user_brithday));
		Host.waitFor(() -> Host.shown(activity, R.id.weather_power));
		String[] expected = expected(4, 24, 6, LocalDate.now());
		assertEquals(String.join(",", expected), String.join(",", shownEnergy(activity)));
		assertFalse(Host.shown(activity, R.id.userInfoLayer));
		assertFalse(Host.shown(activity, R.id.input_user_info));
		// The kept birthday is the lunar date followed by the hour name.
		assertTrue(keptProfile(activity).contains("'gender' : '男', 'birthday' : '1990-4-24-午时'"));

		// A new launch reads the kept profile and shows the same energy without any input.
		MengMeng restarted = Host.launch().get();
		Host.waitFor(() -> Host.shown(restarted, R.id.weather_power));
		assertEquals(String.join(",", expected), String.join(",", shownEnergy(restarted)));
	}

	@Test
	public void lunarBirthdayAtLateZiIsTheNextDay() throws Exception {
		MengMeng activity = Host.launch().get();
		activity.findViewById(R.id.input_user_info).performClick();
		// 2000 has no leap month: 腊月 is the twelfth entry and has 29 days; 晚子 is the last hour.
		enterProfile(activity, true, 0, 11, 28, 12);
		assertEquals("2000年腊月廿九23:00-23:59晚子时", Host.text(activity, R.id.mengmeng_user_brithday));
		Host.waitFor(() -> Host.shown(activity, R.id.weather_power));
		// Late 子 counts as 子时 of the next day; 腊月 of 2000 ends on 廿九, so the next day is lunar
		// 2001-1-1 and the hour index becomes 0.
		assertTrue(keptProfile(activity).contains("'birthday' : '2001-1-1-子时'"));
		assertEquals(String.join(",", expected(1, 1, 0, LocalDate.now())), String.join(",", shownEnergy(activity)));
	}

	@Test
	public void okWithoutBirthdayChangesNothing() {
		MengMeng activity = Host.launch().get();
		activity.findViewById(R.id.input_user_info).performClick();
		// Pressing user_ok with no birthday chosen leaves the panel open and keeps nothing.
		activity.findViewById(R.id.user_ok).performClick();
		Host.idle();
		assertTrue(Host.shown(activity, R.id.userInfoLayer));
		assertFalse(Host.shown(activity, R.id.weather_power));
		assertNull(keptProfile(activity));
	}

	@Test
	public void tomorrowAsksThePageAboutTomorrow() throws Exception {
		WeatherServer server = Host.startWeatherServer();
		try {
			Host.setLocation(Host.BEIJING);
			MengMeng activity = Host.launchWithWeather();
			activity.findViewById(R.id.input_user_info).performClick();
			enterProfile(activity, false, -10, 4, 17, 6);
			Host.waitFor(() -> Host.shown(activity, R.id.weather_power));

			activity.findViewById(R.id.weather_to_torrom).performClick();
			String[] tomorrow = expected(4, 24, 6, LocalDate.now().plusDays(1));
			// Tomorrow's values come back from the page after a delay, so the test waits for them
			// to match.
			Host.waitFor(() -> String.join(",", tomorrow).equals(String.join(",", shownEnergy(activity))));
		} finally {
			server.stop();
		}
	}

	@Test
	public void userInfoScreenReturnsTheScript() {
		UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		// The picker's own 2000-01-01 at 早子时, which is lunar 1999-11-25.
		enterProfile(screen, false, 0, 0, 0, 0);
		assertTrue(screen.isFinishing());
		// The screen returns code 12, with the saveUserInfo script in the "UserInfo" extra.
		assertEquals(12, shadowOf(screen).getResultCode());
		assertEquals("javascript:saveUserInfo(\"{'sysFont':'0', 'name' : 'Lin','gender' : '男', "
				+ "'birthday' : '1999-11-25-子时', 'isLunarDate' :'true'}\")",
				shadowOf(screen).getResultIntent().getStringExtra("UserInfo"));
	}

	@Test
	public void pickerKeepsItsOwnChoiceAndOpensAgain() {
		UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		screen.findViewById(R.id.mengmeng_user_brithday).performClick();
		Host.idle();
		Dialog first = ShadowDialog.getLatestDialog();
		drag(first, YEAR, -10);
		// A second picker opened before the first one is confirmed.
		screen.findViewById(R.id.mengmeng_user_brithday).performClick();
		// Confirming the first picker still writes its own 1990 choice, not the default of the
		// second picker.
		first.findViewById(R.id.userinfo_date_ok).performClick();
		assertEquals("1990年1月1日00:00-00:59早子时", ((TextView) screen.findViewById(R.id.mengmeng_user_brithday)).getText().toString());

		UserDateSelect picker = new UserDateSelect(screen, R.layout.userinfo_date);
		// A picker built directly can be shown again after it has been confirmed once.
		picker.showSelectDialog();
		ShadowDialog.getLatestDialog().findViewById(R.id.userinfo_date_ok).performClick();
		picker.showSelectDialog();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void pageRule() throws Exception {
		String[] answer = new String[1];
		// Keeps the last value the page sends; the callback code is ignored.
		JSData.getInstance().setJSDataCallBackListener((code, value) -> answer[0] = value);
		WebView page = new WebView(RuntimeEnvironment.getApplication());
		page.addJavascriptInterface(JSData.getInstance(), "JSData");
		page.loadUrl("file:///android_asset/js/tiangonggong.html");
		page.evaluateJavascript("saveUserInfo(\"{'gender':'女','birthday':'1990-4-24-午时'}\")", null);
		assertEquals("ok", answer[0]);

		// 2024-02-10 is 45330 days after 1900-01-01: d = 45340 mod 12 = 4 (辰); 午 is 6, so r = 10;
		// with month 4 and day 24 the readings are 38, 41, 44, 47 mod 13.
		page.evaluateJavascript("getSpecifiedDateTimeEnergyInfo(\"{'solar':'2024-02-10','year':2024,'month':1,'day':1,'leap':false}\")", null);
		JSONObject energy = new JSONObject(answer[0]).getJSONObject("energy");
		assertEquals("12,2,5,8,7", energy.getString("work") + "," + energy.getString("money") + ","
				+ energy.getString("emotion") + "," + energy.getString("out") + "," + energy.getString("level"));
		assertEquals("顺畅，遵守交规", energy.getString("driving"));
	}
}
