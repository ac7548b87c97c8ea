package cn.galvalix.mengmeng;

import static org.junit.Assert.assertTrue;

import cn.galvalix.mengmeng.host.WeatherServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the host launches MengMeng with the weather stand-in on loopback and a device
 * location that it knows, and this prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MengMengStartTest {

	@Test
	public void start() throws Exception {
		WeatherServer server = Host.startWeatherServer();
		// The server stops even when an assertion fails.
		try {
			// Set before launch so the first weather request uses Beijing.
			Host.setLocation(Host.BEIJING);
			MengMeng activity = Host.launchWithWeather();

			// The printout is for reading only; just the two checks at the end can fail the test.
			System.out.println("== MengMeng main screen ==");
			System.out.println("temperature: " + Host.text(activity, R.id.weather_temp));
			System.out.println("weather: " + Host.text(activity, R.id.weather_text).replace("\n", " | "));
			System.out.println("to tomorrow: " + Host.shown(activity, R.id.weather_to_torrom)
					+ ", energy panel: " + Host.shown(activity, R.id.weather_power)
					+ ", birthday prompt: " + Host.shown(activity, R.id.input_user_info)
					+ ", share panel: " + Host.shown(activity, R.id.share_to)
					+ ", profile panel: " + Host.shown(activity, R.id.userInfoLayer));
			assertTrue(Host.text(activity, R.id.weather_text).startsWith("北京 晴"));
			assertTrue(Host.text(activity, R.id.weather_temp).endsWith("℃"));
		} finally {
			server.stop();
		}
	}
}
