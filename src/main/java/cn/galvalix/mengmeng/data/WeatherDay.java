/*
 * Turns one day's entry of the weather JSON into public fields: weather text, minimum and maximum
 * temperature, a current temperature, a two-character weekday and an icon drawable. initWeatherDay
 * fills every field and must be called before any of them is read.
 */
package cn.galvalix.mengmeng.data;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cn.galvalix.mengmeng.MengMeng;
import cn.galvalix.mengmeng.R;
import cn.galvalix.mengmeng.util.Tools;

import java.util.Date;

import org.json.JSONObject;

/**
 * 
 * 一天的天气数据
 * 
 */
class WeatherDay {
	public WeatherDay() {

	}

	/*
	 *{"temperature":"16 ~ 26℃","wind":"无持续风向微风","date":"周六","weather":"雷阵雨",
	 *"dayPictureUrl":"http://api.map.baidu.com/images/weather/day/leizhenyu.png"
	 *,"nightPictureUrl" 
	 *:"http://api.map.baidu.com/images/weather/day/leizhenyu.png"}
	 */
	public void initWeatherDay(JSONObject jsonObject) {
		mWeatherIntroduce = jsonObject.optString("weather", null);
		String temperatureStr = jsonObject.optString("temperature", null);
		// "16 ~ 26℃" becomes 16 and 26 once ℃ and spaces are removed. The two values are ordered,
		// so "26 ~ 16" gives the same minimum and maximum; a single value sets both.
		temperatureStr = temperatureStr.replace("℃", "");
		if (temperatureStr.contains("~")) {
			String[] temps = temperatureStr.split("~");
			int t1 = Integer.parseInt(temps[0].replace(" ", ""));
			int t2 = Integer.parseInt(temps[1].replace(" ", ""));
			if (t1 > t2) {
				minTemperture = t2;
				maxTemperture = t1;
			} else {
				minTemperture = t1;
				maxTemperture = t2;
			}
		} else {
			minTemperture = Integer.parseInt(temperatureStr.replace(" ", ""));
			maxTemperture = minTemperture;
		}
		String dateStr = jsonObject.optString("date", null);
		// The date text must have at least two characters, or substring throws.
		mWeekDay = dateStr.substring(0, 2);
		if (dateStr.length() > 2) { 
			if(dateStr.contains("实时")){ //实时的数据
				// Live entries carry the reading after a full-width colon, so "…：21℃)" keeps "21".
				// Without a colon, and for forecast days, the midpoint is used instead: (16 + 26)
				// / 2 = 21, with integer division truncating toward zero.
				int pos = dateStr.indexOf("：");
				if(pos < 0){
					currentTemperture = (minTemperture + maxTemperture)/2;
				}else{
					String temperatureCur = dateStr.substring(pos,dateStr.length()).replace("℃", "").replace(")","").replace("：", "");
					currentTemperture = Integer.parseInt(temperatureCur);
				}
				
			} else { //其他天的预测
				currentTemperture = (minTemperture + maxTemperture)/2;
			} 
		} else {
			currentTemperture = (minTemperture + maxTemperture)/2;
		}
		// The icon file name is derived from the weather text; when the asset cannot be loaded,
		// the default weather drawable is used.
		Bitmap bitmap = MengMeng.getImageFromAssetsFile("weather/"+Tools.getWeatherFileName(mWeatherIntroduce));
		if(bitmap == null){
			mWeatherDrawable = MengMeng.res.getDrawable(R.drawable.weather_def);
		} else {
			mWeatherDrawable =  new BitmapDrawable(bitmap);
		}
	}

	public String mWeatherIntroduce; // 晴天
	public String mWeekDay; // 周六
	public Drawable mWeatherDrawable;

	public int minTemperture; // 最低温度
	public int maxTemperture; // 最高温度
	public int currentTemperture; // 当前的温度

	private Date date;

};
