/*
 * Exercises MengMeng's weather display and CitySelectActivity against a WeatherServer started
 * fresh for each test. The tests cover weather from the device location, switching between today
 * and tomorrow, a city picked on the select screen, and the toasts for no location, an unknown
 * place and no server. Text is read back from the weather views, and icons are compared by the
 * colour of one pixel.
 */
package cn.galvalix.mengmeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import cn.galvalix.mengmeng.host.WeatherServer;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

	/**
	 * The server is started before every test and stopped after it.
	 */
	private WeatherServer server;

	@Before
	public void startServer() throws Exception {
		server = Host.startWeatherServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static String date(int daysFromToday) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, daysFromToday);
		// Gives the local date in the form used by the second line of the weather text.
		return new SimpleDateFormat("yyyy/MM/dd").format(day.getTime());
	}

	/** The colour at the middle of the weather icon shown. */
	private static int iconColour(Drawable icon) {
		// Needs a bitmap at least 33 pixels wide and high.
		return ((BitmapDrawable) icon).getBitmap().getPixel(32, 32);
	}

	@Test
	public void deviceLocationShowsTodaysWeather() throws Exception {
		Host.setLocation(Host.BEIJING);
		MengMeng activity = Host.launchWithWeather();

		// The weather text has three lines: city and condition, the date, then a weekday starting
		// with 周.
		String[] text = Host.text(activity, R.id.weather_text).split("\n");
		assertEquals("北京 晴", text[0]);
		assertEquals(date(0), text[1]);
		assertEquals("周", text[2].substring(0, 1));
		int temperature = Integer.parseInt(Host.text(activity, R.id.weather_temp).replace("℃", ""));
		assertTrue(temperature >= -6 && temperature <= 5);
		// Today's view hides the low reading.
		assertFalse(Host.shown(activity, R.id.weather_low));
	}

	@Test
	public void tomorrowThenToday() throws Exception {
		Host.setLocation(Host.BEIJING);
		MengMeng activity = Host.launchWithWeather();
		ImageView icon = activity.findViewById(R.id.weather_icon);
		// Taken before switching, so it can be compared after returning to today.
		int sunny = iconColour(icon.getDrawable());

		activity.findViewById(R.id.weather_to_torrom).performClick();
		// Tomorrow's icon differs from today's, and neither is weather_def, so each condition has
		// an icon of its own.
		int cloudy = iconColour(icon.getDrawable());
		assertNotEquals(sunny, cloudy);
		int unknown = iconColour(activity.getDrawable(R.drawable.weather_def));
		assertNotEquals(unknown, sunny);
		assertNotEquals(unknown, cloudy);
		assertTrue(Host.text(activity, R.id.weather_text).startsWith("北京 多云\n" + date(1)));
		assertEquals("-1℃", Host.text(activity, R.id.weather_temp));
		assertEquals("低-5", Host.text(activity, R.id.weather_low));
		assertEquals("高3", Host.text(activity, R.id.weather_higher));
		assertTrue(Host.shown(activity, R.id.weather_to_today));

		activity.findViewById(R.id.weather_to_today).performClick();
		assertTrue(Host.text(activity, R.id.weather_text).startsWith("北京 晴\n" + date(0)));
		assertEquals(sunny, iconColour(icon.getDrawable()));
		assertFalse(Host.shown(activity, R.id.weather_low));
		assertFalse(Host.shown(activity, R.id.weather_higher));
		assertTrue(Host.shown(activity, R.id.weather_to_torrom));
	}

	@Test
	public void pickedCityShowsItsWeather() throws Exception {
		MengMeng activity = Host.launch().get();
		// Adding a city starts CitySelectActivity; the intent is taken from the shadow and used to
		// build that screen.
		activity.findViewById(R.id.weather_add_city).performClick();
		ShadowActivity shadow = shadowOf(activity);
		Intent request = shadow.getNextStartedActivity();

		CitySelectActivity select = Robolectric.buildActivity(CitySelectActivity.class, request).setup().get();
		AutoCompleteTextView city = select.findViewById(R.id.city_select);
		// More than 300 city names are offered for completion.
		assertTrue(city.getAdapter().getCount() > 300);
		city.setText("上海市");
		select.findViewById(R.id.city_ok).performClick();
		assertTrue(select.isFinishing());
		assertEquals(11, shadowOf(select).getResultCode());

		// The select screen was built separately, so its result is handed back to MengMeng through
		// MengMeng's shadow.
		shadow.receiveResult(request, 11, shadowOf(select).getResultIntent());
		Host.waitFor(() -> Host.text(activity, R.id.weather_text).startsWith("上海 多云\n"));
	}

	@Test
	public void cancelReturnsNothing() {
		CitySelectActivity select = Robolectric.buildActivity(CitySelectActivity.class).setup().get();
		select.findViewById(R.id.city_cancel).performClick();
		assertTrue(select.isFinishing());
		// Cancel returns RESULT_CANCELED and no intent.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());
		assertNull(shadowOf(select).getResultIntent());
	}

	@Test
	public void errorPaths() throws Exception {
		// No known location, then switching days before any weather came.
		MengMeng activity = Host.launch().get();
		// With no location known, launching asks for a city.
		assertEquals("请设置城市", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.weather_to_torrom).performClick();
		// Asking for tomorrow before any weather has loaded asks the user to check the network.
		assertEquals("请检查网络设置，重新获取数据。", ShadowToast.getTextOfLatestToast());

		// A place the server does not know.
		Host.setLocation(new double[] { 0, 0 });
		// The location button asks again with the new position.
		activity.findViewById(R.id.loaction).performClick();
		Host.waitFor(() -> "位置信息错误".equals(ShadowToast.getTextOfLatestToast()));

		// No server listening.
		server.stop();
		activity.findViewById(R.id.loaction).performClick();
		Host.waitFor(() -> "网络错误，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
		// No weather was ever shown, so the text is still empty.
		assertEquals("", Host.text(activity, R.id.weather_text));
	}
}
