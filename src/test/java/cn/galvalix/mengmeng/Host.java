/*
 * Prepares and drives the app under Robolectric for the tests. It publishes a WeatherServer's
 * address, sets the device's last known network location, launches MengMeng and pumps the main
 * looper until work settles or a condition holds.
 */
package cn.galvalix.mengmeng;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.galvalix.mengmeng.host.WeatherServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Does the host's part for the tests: the weather stand-in, the device's location, the launch. */
final class Host {

	/**
	 * Longitude comes first, then latitude, in the order setLocation reads them.
	 */
	static final double[] BEIJING = { 116.41, 39.91 };

	static WeatherServer startWeatherServer() throws IOException {
		WeatherServer server = new WeatherServer(0);
		// The address is passed on as the mengmeng.weather.server system property.
		System.setProperty("mengmeng.weather.server", server.address());
		return server;
	}

	static void setLocation(double[] lonLat) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLongitude(lonLat[0]);
		location.setLatitude(lonLat[1]);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// Robolectric's LocationManager shadow returns this location for the network provider.
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
	}

	static ActivityController<MengMeng> launch() {
		ActivityController<MengMeng> controller = Robolectric.buildActivity(MengMeng.class).setup();
		// Runs the tasks posted to the main looper during startup.
		idle();
		return controller;
	}

	static MengMeng launchWithWeather() throws InterruptedException {
		MengMeng activity = launch().get();
		// Weather counts as arrived once its text is non-empty.
		waitFor(() -> !text(activity, R.id.weather_text).isEmpty());
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 200 rounds of 50 ms give the ten seconds; idling between sleeps delivers results that
		// are posted back to the main thread.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	static String text(MengMeng activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static boolean shown(MengMeng activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
