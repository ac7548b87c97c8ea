/*
 * Stand-in for the analytics SDK (not served here, and its service can't be had): online
 * parameters come from online_config.properties beside this class, and events go to the log.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";
	private static final Properties onlineConfig = new Properties();

	public static void updateOnlineConfig(Context context) {
		try {
			InputStream in = MobclickAgent.class
					.getResourceAsStream("online_config.properties");
			onlineConfig.load(in);
			in.close();
		} catch (IOException e) {
			Log.e(TAG, "online config not loaded", e);
		}
	}

	public static String getConfigParams(Context context, String key) {
		return onlineConfig.getProperty(key, "");
	}

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "onEvent " + eventId);
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getSimpleName());
	}
}
