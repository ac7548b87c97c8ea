/*
 * Parses a weather JSON reply into WeatherDay objects for today and tomorrow, plus the city name
 * and both dates. It then serves each day's temperature, icon and a three-line caption, chosen by
 * WeatherDayType. initBaiDuWeather must succeed before any getter is called, since each getter
 * dereferences the parsed days or strings.
 */
package cn.galvalix.mengmeng.data;

import android.graphics.drawable.Drawable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 天气的基本数据
 * 
 */
public class WeatherData {

	public enum WeatherDayType {
		WeatherDayType_Today, WeatherDayType_Torrom
	}

	private WeatherDay mToday;
	private WeatherDay mTorrow;

	String mDateStr;
	String mTorromStr;
	private String mCityName;
	private Date date;

	public WeatherData() {
	}

	public void initBaiDuWeather(String jsonStr) {
		try {

			JSONObject jsonObject = new JSONObject(jsonStr);
			// Only JSONException is caught. A missing or malformed date makes split or parseInt
			// throw out of this method. Parsing stops at the first failure, leaving any later
			// fields unset.
			mDateStr = jsonObject.optString("date", null);
			JSONArray jsonArray = jsonObject.getJSONArray("results");
			JSONObject weatherItem = jsonArray.getJSONObject(0);
			mCityName = weatherItem.optString("currentCity", null);
			JSONArray weather_data = weatherItem.getJSONArray("weather_data");
			JSONObject todayWeather = weather_data.getJSONObject(0);
			mToday = new WeatherDay();
			mToday.initWeatherDay(todayWeather);
			mTorrow = new WeatherDay();
			mTorrow.initWeatherDay(weather_data.getJSONObject(1));

			String[] dates = mDateStr.split("-");
			Calendar calendar = Calendar.getInstance();

			calendar.set(Calendar.YEAR, Integer.parseInt(dates[0]));
			calendar.set(Calendar.MONTH, Integer.parseInt(dates[1]) - 1);
			calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dates[2]));
			// Calendar is lenient by default, so a day past the end of the month rolls over: 31
			// January plus one becomes 1 February, and 31 December becomes 1 January of the next
			// year.
			calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DATE) + 1);
			Date nextDay = calendar.getTime();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
			mTorromStr = dateFormat.format(nextDay);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getCurrentTemperture(WeatherDayType type) {
		int currentTemperture = -1;
		switch (type) {
		case WeatherDayType_Today:
			currentTemperture = mToday.currentTemperture;
			break;
		case WeatherDayType_Torrom:
			currentTemperture = mTorrow.currentTemperture;
			break;
		default:
			break;
		}
		return currentTemperture;
	}

	public Drawable getTempertureDrawable(WeatherDayType type) {
		Drawable mWeatherDrawable = null;
		switch (type) {
		case WeatherDayType_Today:
			mWeatherDrawable = mToday.mWeatherDrawable;
			break;
		case WeatherDayType_Torrom:
			mWeatherDrawable = mTorrow.mWeatherDrawable;
			break;
		default:
			break;
		}
		return mWeatherDrawable;
	}

	public String getTempertureIntroduce(WeatherDayType type) {
		String str = null;
		switch (type) {
		case WeatherDayType_Today:
			// The caption's first line is the city without 市 plus the weather text, the second is
			// the date, and the third is the weekday. Today's date is the reply's date with
			// hyphens turned into slashes; tomorrow's is the computed yyyy/MM/dd string.
			str = mCityName.replace("市", "") + " ";
			str += mToday.mWeatherIntroduce + "\n";
			str += mDateStr.replace("-", "/") + "\n";
			str += mToday.mWeekDay;
			break;
		case WeatherDayType_Torrom:
			str = mCityName.replace("市", "") + " ";
			str += mTorrow.mWeatherIntroduce + "\n";
			str += mTorromStr + "\n";
			str += mTorrow.mWeekDay;
			break;
		default:
			break;
		}
		return str;
	}

	/**
	 * Both range getters read tomorrow's entry, not today's.
	 */
	public int getLowTemperture() {
		return mTorrow.minTemperture;
	}

	public int getHigherTemperture() {
		return mTorrow.maxTemperture;
	}

}
