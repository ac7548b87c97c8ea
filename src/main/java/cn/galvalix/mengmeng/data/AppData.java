/*
 * Holds app-wide data in a lazily created singleton: string arrays loaded from resources, a flag
 * for the running API level, and helpers that save and reload a screenshot PNG in the app's
 * external pictures directory. initAppData must run before getPowerIntroduce or getTime, because
 * both read the arrays it loads.
 */
package cn.galvalix.mengmeng.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import cn.galvalix.mengmeng.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存整个App 中的Global Data
 */
public class AppData {
	private Context context;

	private static AppData appData;

	private String[] mPowerIntroduce;
	private String[] mAllTimes;

	private static final String ShotScreen = "share.png";
	/**
	 * Static, but set only by the constructor, so it reads false until getInstance has been called
	 * once; it becomes true on KitKat or later.
	 */
	public static boolean isNewAPI = false;

	public static final String LOGIN_BY_TYPE = "Login_By";
	public static final int LOGIN_BY_QQ = 1;
	public static final int LOGIN_BY_SINA = 2;
	public static final int LOGIN_BY_TIANGONGGONG = 3;
	public static final int LOGIN_BY_NONE = 4;

	public static AppData getInstance() {
		// Not synchronized; the first call creates the instance and later calls reuse it.
		if (appData == null) {
			appData = new AppData();
		}
		return appData;
	}

	private AppData() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			isNewAPI = true;
		else
			isNewAPI = false;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void initAppData(Context context) {
		mPowerIntroduce = context.getResources().getStringArray(
				R.array.main_dialog_suggess_title);
		mAllTimes = context.getResources().getStringArray(
				R.array.userinfo_lunar_time);
	}

	public String getPowerIntroduce(int level) {
		// The index counts down from 12: level 12 reads entry 0 and level 10 reads entry 2. Level
		// 0 needs at least 13 entries, and a level above 12 gives a negative index.
		return mPowerIntroduce[12 - level];
	}

	public boolean isDateChange() {
		return false;
	}

	public void saveShotScreen(Context context, Bitmap bitmap) {
		File path = context
				.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// The same file name is reused, so each save overwrites the previous screenshot. PNG is
		// lossless, so the quality value 100 has no effect.
		File fname = new File(path, ShotScreen);
		try {
			FileOutputStream out = new FileOutputStream(fname);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
		}
	}

	public String getShotScreenFilePath(Context context) {
		File path = context
				.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File fname = new File(path, ShotScreen);
		return fname.getAbsolutePath();
	}

	public Bitmap getShotScreenBitmap(Context context) {
		File path = context
				.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(path + "/" + ShotScreen);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		// decodeStream returns null for unreadable data.
		Bitmap bitmap = BitmapFactory.decodeStream(fis);
		try {
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (bitmap != null)
			Log.e("APP Data", " Screen Size:" + bitmap.getHeight() + ","
					+ bitmap.getWidth());
		return bitmap;
	}

	public String getTime(String str) {
		// Returns the first entry that contains the given text, or an empty string when none
		// matches.
		for (int i = 0; i < mAllTimes.length; i++) {
			if (mAllTimes[i].contains(str)) {
				return mAllTimes[i];
			}
		}
		return "";
	}

}
