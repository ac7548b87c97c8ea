/*
 * Shows weather and per-day "energy" readings on the main screen. Weather is fetched over HTTP on
 * a worker thread for the last known network location or a city picked in CitySelectActivity, then
 * handed to a main-thread Handler that parses it and draws today or tomorrow. A hidden WebView
 * runs a bundled script page. The stored saveUserInfo call is sent to it, and its replies through
 * the JSData bridge drive a two-step chain: after the save reply, an energy request for the chosen
 * day is sent, and that reply is drawn. The screen also offers WeChat sharing and a double back
 * press to exit.
 */
package cn.galvalix.mengmeng;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvalix.mengmeng.data.AppData;
import cn.galvalix.mengmeng.data.WeatherData;
import cn.galvalix.mengmeng.ui.CalendarData;
import cn.galvalix.mengmeng.util.JSData;
import cn.galvalix.mengmeng.util.LunarCalendar;
import cn.galvalix.mengmeng.util.Solar;
import cn.galvalix.mengmeng.util.Tools;
import cn.galvalix.mengmeng.util.UserDateSelect;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MengMeng extends Activity {
	private static final String TAG = "MengMeng";
	private Typeface typeFace;
	private ImageView mWeatherIcon;
	private WebView mJsWebView;

	/**
	 * Custom view found by id; the current temperature is pushed into it through setTemperatrue.
	 */
	private CalendarData mWeatherTemperature;
	private TextView mWeatherText;
	private TextView mCaiFu, mChuXing, mGanQing, mJiaShi, mShiYe;

	private TextView toToday, toTorrom, lowTemperture, higherTemperture;
	private View mAddCity, mPowerView, mShare, mLocation, mShareTo,
			mUserInfoView;
	private View mButOk;
	private TextView mInputUserInfo;
	private TextView mSex;
	private TextView mBirthday;
	private View mToZiWei;

	private String mZiWeiUrl;

	/**
	 * Callback codes set on JSData just before calling into the page; the listener switches on the
	 * code the page echoes back, so code 1 is always followed by code 2.
	 */
	private static final int JS_Call_Back_saveuserinfo = 1;
	private static final int JS_Call_Back_Power = 2;

	private View mLoadingImage;

	private WeatherData weatherData = null;
	/**
	 * Web page used as the share link; getYouMengData replaces it when online config returns a
	 * non-empty value.
	 */
	private String mengMengWeatherUrl = "http://www.weather-app.example/mm.html";

	/**
	 * True on API 19 (KITKAT) and above, where evaluateJavascript exists; older devices run script
	 * by loading a javascript: URL instead.
	 */
	public static boolean isNewAPI = false;
	/**
	 * Holds either "longitude,latitude" from getLocationInfo or a city name from onActivityResult,
	 * and is pasted unencoded into the weather query.
	 */
	private String loaction = null;

	private static final int MSG_NET_OK = 1;
	private static final int MSG_NET_FALE = 2;

	/**
	 * Chosen day, read by setWeatherInfo and by the energy request, so both views always describe
	 * the same day.
	 */
	private DayType dayType;
	/**
	 * Static so getImageFromAssetsFile can reach assets without an instance; it stays null until
	 * onCreate has run.
	 */
	public static Resources res;
	private TextView mTips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isNewAPI = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
		MobclickAgent.updateOnlineConfig(this);

		// AppData is set up before any callback can call its getPowerIntroduce.
		AppData.getInstance().initAppData(this);

		setContentView(R.layout.main);
		dayType = DayType.DayType_Today;
		// The font must be loaded before initView, which applies it to most text views.
		typeFace = Typeface.createFromAsset(getAssets(), "fonts/FZMWFont.ttf");
		res = getResources();
		initView();
		getYouMengData();
		// May start a network fetch right away, so views must already be bound by initView.
		getLocationInfo();

		JSData mJSData = JSData.getInstance();
		// The listener is registered before the page loads, so the first reply from the page
		// already has a receiver.
		mJSData.setJSDataCallBackListener(jsDataListener);
		mJsWebView = new WebView(this);
		mJsWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mJsWebView.getSettings().setJavaScriptEnabled(true);
		// The page script reaches mJSData under the name "JSData" and reports results through it
		// to jsDataListener.
		mJsWebView.addJavascriptInterface(mJSData, "JSData");
		mJsWebView.loadUrl("file:///android_asset/js/tiangonggong.html");
		mJsWebView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				// Runs once the page is ready, since only then can the saved saveUserInfo call be
				// executed; with nothing stored, the input prompt is shown instead of the power
				// view.
				mUserInfo = getUserInfo();
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						if (mUserInfo == null) {
							mInputUserInfo.setVisibility(View.VISIBLE);
							mPowerView.setVisibility(View.INVISIBLE);
						} else {
							saveUserInfoForJS(mUserInfo);
						}
					}
				});
				super.onPageFinished(view, url);

			}
		});
		Log.e(TAG, "Main Thread : " + Thread.currentThread().getId());

		// The loading cover is removed after 2000 ms whether or not weather or energy data has
		// arrived.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mLoadingImage.setVisibility(View.GONE);
			}
		}, 2000);

		try {
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			// Concatenating with "" turns a missing key into the text "null", which just hides the
			// icon; a missing meta-data bundle throws and is caught below.
			String code = appInfo.metaData.get("UMENG_CHANNEL") + "";
			if (code.equals("360")) {
				findViewById(R.id.shoufa_icon).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.shoufa_icon).setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds views and wires two listeners: clickListener for the main screen and
	 * clickListenerUserInfo for the form inside userInfoLayer. The screen starts on today, so only
	 * the "to tomorrow" link stays visible, and the share panel and form start hidden.
	 */
	private void initView() {
		mLoadingImage = findViewById(R.id.loading);
		mLoadingImage.setVisibility(View.VISIBLE);

		mWeatherTemperature = findViewById(R.id.weather_temp);
		mWeatherText = findViewById(R.id.weather_text);
		mWeatherText.setTypeface(typeFace);
		mCaiFu = findViewById(R.id.weather_caifu);
		mCaiFu.setTypeface(typeFace);
		mChuXing = findViewById(R.id.weather_chuxing);
		mChuXing.setTypeface(typeFace);
		mGanQing = findViewById(R.id.weather_ganqing);
		mGanQing.setTypeface(typeFace);
		mJiaShi = findViewById(R.id.weather_jiashi);
		mJiaShi.setTypeface(typeFace);
		mShiYe = findViewById(R.id.weather_shiye);
		mShiYe.setTypeface(typeFace);

		mToZiWei = findViewById(R.id.ziwei_link);
		mToZiWei.setOnClickListener(clickListener);

		toToday = findViewById(R.id.weather_to_today);
		toTorrom = findViewById(R.id.weather_to_torrom);
		toToday.setTypeface(typeFace);
		toTorrom.setTypeface(typeFace);

		toToday.setOnClickListener(clickListener);
		toTorrom.setOnClickListener(clickListener);

		toToday.setVisibility(View.INVISIBLE);

		mWeatherIcon = findViewById(R.id.weather_icon);
		lowTemperture = findViewById(R.id.weather_low);
		higherTemperture = findViewById(R.id.weather_higher);

		higherTemperture.setTypeface(typeFace);
		lowTemperture.setTypeface(typeFace);
		mAddCity = findViewById(R.id.weather_add_city);
		mAddCity.setOnClickListener(clickListener);

		mPowerView = findViewById(R.id.weather_power);
		mPowerView.setOnClickListener(clickListener);

		mShare = findViewById(R.id.share);
		mShare.setOnClickListener(clickListener);

		mInputUserInfo = findViewById(R.id.input_user_info);
		mInputUserInfo.setOnClickListener(clickListener);

		mLocation = findViewById(R.id.loaction);
		mLocation.setOnClickListener(clickListener);

		mShareTo = findViewById(R.id.share_to);
		mShareTo.setVisibility(View.GONE);
		mShareTo.setOnClickListener(clickListener);

		findViewById(R.id.share_wechat_talk).setOnClickListener(clickListener);
		findViewById(R.id.share_wechat_friends).setOnClickListener(
				clickListener);

		mUserInfoView = findViewById(R.id.userInfoLayer);
		mSex = findViewById(R.id.user_sex);
		mBirthday = findViewById(R.id.mengmeng_user_brithday);
		mButOk = findViewById(R.id.user_ok);
		mBirthday.setOnClickListener(clickListenerUserInfo);
		mSex.setOnClickListener(clickListenerUserInfo);
		mButOk.setOnClickListener(clickListenerUserInfo);

		mTips = findViewById(R.id.userinfo_tips);
		mTips.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/FZMWFont.ttf"));

		mUserInfoView.setVisibility(View.GONE);
	}

	/**
	 * Dispatches main-screen taps by view id; day links redraw weather and, through
	 * setWeatherInfo, also re-run the energy chain.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.loaction:
				getLocationInfo();
				break;
			case R.id.weather_to_torrom:
				dayType = DayType.DayType_Torrom;
				setWeatherInfo();
				break;
			case R.id.weather_to_today:
				dayType = DayType.DayType_Today;
				setWeatherInfo();
				break;
			// Both the power view and the input prompt open the same user info form.
			case R.id.weather_power:
				mUserInfoView.setVisibility(View.VISIBLE);
				break;
			case R.id.input_user_info:
				mUserInfoView.setVisibility(View.VISIBLE);
				break;
			case R.id.share:
				mShareTo.setVisibility(View.VISIBLE);
				break;
			case R.id.ziwei_link:
				// Any failure, including a null URL or no app able to open it, is swallowed; the
				// analytics event comes after startActivity, so it is logged only when launching
				// succeeds.
				try {
					Uri uri = Uri.parse(mZiWeiUrl);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					MengMeng.this.startActivity(it);
					MobclickAgent.onEvent(MengMeng.this, "To_ZiWei");
				} catch (Exception e) {
				}
				break;
			case R.id.weather_add_city:
				Intent intent = new Intent(MengMeng.this,
						CitySelectActivity.class);
				// Request code 10 is sent, but onActivityResult branches on the result code alone.
				startActivityForResult(intent, 10);
				break;
			// Tapping the share panel itself dismisses it.
			case R.id.share_to:
				mShareTo.setVisibility(View.GONE);
				break;
			case R.id.share_wechat_talk:
				mShareTo.setVisibility(View.GONE);
				// The panel is hidden before sharing, and any exception thrown by the share call
				// becomes a failure toast.
				try {
					shareToWeChatTalk();
				} catch (Exception e) {
					Toast.makeText(MengMeng.this, "分享失败，请稍后重试！",
							Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.share_wechat_friends:
				mShareTo.setVisibility(View.GONE);
				try {
					shareOnWeChatFriends();
				} catch (Exception e) {
					Toast.makeText(MengMeng.this, "分享失败，请稍后重试！",
							Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 11 carries the chosen city in the "City" extra and triggers a refetch; code
		// 12 is ignored and other codes are only logged.
		switch (resultCode) {
		case 11:
			String cityName = data.getExtras().getString("City");
			loaction = cityName;
			getWeatherInfo();
			break;
		case 12:
			break;
		default:
			Log.e(TAG, "requestCode:" + requestCode + ",resultCode:"
					+ resultCode);
			break;
		}
	}

	/**
	 * Holds the complete javascript:saveUserInfo(...) call text rather than plain data; it is null
	 * until the form is confirmed or a stored value is loaded.
	 */
	private String mUserInfo = null;
	/**
	 * Bridge calls from page script arrive off the main thread, so each branch posts its view and
	 * WebView work to handlerPost.
	 */
	private JSData.JSDataListener jsDataListener = new JSData.JSDataListener() {
		@Override
		public void setString(int callbackCode, String value) {

			Log.e("TAG", "JS Call Back" + value);
			switch (callbackCode) {
			case JS_Call_Back_saveuserinfo:
				// The code is switched before the energy request goes out, so the next reply is
				// routed to setPower.
				JSData.getInstance().setCallBackCode(JS_Call_Back_Power);
				handlerPost.post(new Runnable() {

					@Override
					public void run() {
						// Builds getSpecifiedDateTimeEnergyInfo("<day json>") for today or
						// tomorrow; both enum values are handled, so the call text is always
						// closed with \").
						String jsFunction = "javascript:getSpecifiedDateTimeEnergyInfo(\"";
						switch (dayType) {
						case DayType_Today:
							jsFunction += new LunarCalendar().toDayJsonString()
									+ "\")";
							break;
						case DayType_Torrom:
							jsFunction += new LunarCalendar().getNextDay()
									.toDayJsonString() + "\")";
							break;
						default:
							break;
						}
						Log.e(TAG, "Save Info Thread : "
								+ Thread.currentThread().getId());
						if (isNewAPI) {
							mJsWebView.evaluateJavascript(jsFunction, null);
						} else {
							mJsWebView.loadUrl(jsFunction);
						}
					}
				});
				break;
			case JS_Call_Back_Power:
				// Here value is the energy JSON that setPower parses.
				handlerPost.post(new Runnable() {

					@Override
					public void run() {
						Log.e(TAG, "Power Thread : "
								+ Thread.currentThread().getId());
						setPower(value);
					}
				});
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Does nothing on null; otherwise marks the save step and runs the stored call, which starts
	 * the two-step chain. It is called on page load, on every weather redraw and from the form's
	 * OK button.
	 */
	private void saveUserInfoForJS(String str) {
		if (str != null) {
			JSData.getInstance().setCallBackCode(JS_Call_Back_saveuserinfo);
			if (isNewAPI) {
				mJsWebView.evaluateJavascript(str, null);
			} else {
				mJsWebView.loadUrl(str);
			}
		}
	}

	/**
	 * Created during field initialisation on the main thread, so its posted tasks run there.
	 */
	Handler handlerPost = new Handler();

	private void setWeatherInfo() {

		// Without fetched data, the day links only show a toast and the energy chain is not
		// re-run.
		if (weatherData == null) {
			Toast.makeText(this, "请检查网络设置，重新获取数据。", Toast.LENGTH_LONG).show();
			return;
		}
		switch (dayType) {
		case DayType_Today:
			mWeatherTemperature.setTemperatrue(weatherData
					.getCurrentTemperture(WeatherData.WeatherDayType.WeatherDayType_Today));
			mWeatherText
					.setText(weatherData
							.getTempertureIntroduce(WeatherData.WeatherDayType.WeatherDayType_Today));

			mWeatherIcon.setImageDrawable(weatherData
					.getTempertureDrawable(WeatherData.WeatherDayType.WeatherDayType_Today));
			toToday.setVisibility(View.GONE);
			toTorrom.setVisibility(View.VISIBLE);
			// Today hides the low/high labels; tomorrow shows them with 低/高 prefixes and the "back
			// to today" link.
			lowTemperture.setVisibility(View.INVISIBLE);
			higherTemperture.setVisibility(View.INVISIBLE);
			saveUserInfoForJS(mUserInfo);
			break;
		case DayType_Torrom:
			mWeatherTemperature
					.setTemperatrue(weatherData
							.getCurrentTemperture(WeatherData.WeatherDayType.WeatherDayType_Torrom));
			mWeatherText
					.setText(weatherData
							.getTempertureIntroduce(WeatherData.WeatherDayType.WeatherDayType_Torrom));
			mWeatherIcon.setImageDrawable(weatherData
					.getTempertureDrawable(WeatherData.WeatherDayType.WeatherDayType_Torrom));
			toToday.setVisibility(View.VISIBLE);
			toTorrom.setVisibility(View.GONE);
			lowTemperture.setVisibility(View.VISIBLE);
			higherTemperture.setVisibility(View.VISIBLE);
			lowTemperture.setText("低" + weatherData.getLowTemperture());
			higherTemperture.setText("高" + weatherData.getHigherTemperture());
			saveUserInfoForJS(mUserInfo);
			break;
		default:
			break;
		}
		// The icon slides in from 500 px to the right of its place over 800 ms on every redraw.
		TranslateAnimation textMove = new TranslateAnimation(500, 0, 0, 0);
		textMove.setDuration(800l);
		mWeatherIcon.startAnimation(textMove);
		textMove.setFillAfter(false);
	}

	/**
	 * Reads the "energy" object: "work", "money", "emotion" and "out" are numeric strings mapped
	 * to text by getPowerIntroduce. For "driving", the first two characters are kept and a note is
	 * added on a new line, with 交规 checked before 摄像头.
	 */
	private void setPower(String jsonString) {
		mPowerView.setVisibility(View.VISIBLE);
		mInputUserInfo.setVisibility(View.INVISIBLE);
		JSONObject energy;
		try {
			energy = new JSONObject(jsonString).getJSONObject("energy");
			mShiYe.setText(AppData.getInstance().getPowerIntroduce(
					Integer.parseInt(energy.getString("work"))));
			mCaiFu.setText(AppData.getInstance().getPowerIntroduce(
					Integer.parseInt(energy.getString("money"))));
			mGanQing.setText(AppData.getInstance().getPowerIntroduce(
					Integer.parseInt(energy.getString("emotion"))));
			mChuXing.setText(AppData.getInstance().getPowerIntroduce(
					Integer.parseInt(energy.getString("out"))));
			String driving = energy.getString("driving");
			String s = "";
			if (driving.contains("交规")) {
				s = "\n(交规)";
			} else if (driving.contains("摄像头")) {
				s = "\n(摄像头)";
			}
			mJiaShi.setText(driving.substring(0, 2) + s);

			// The call text is persisted only after an energy reply parses, so what is stored has
			// produced a result at least once.
			saveUserInfo(mUserInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both values come from online config. An empty fetch keeps the default mengMengWeatherUrl,
	 * and a null mZiWeiUrl makes the ziwei_link tap fail quietly in its catch.
	 */
	private void getYouMengData() {
		mZiWeiUrl = MobclickAgent.getConfigParams(this, "ZiWeiLink");
		String url = MobclickAgent.getConfigParams(this, "MengMengWeather");
		if (!TextUtils.isEmpty(url)) {
			mengMengWeatherUrl = url;
		}
		Log.e(TAG, "Zi Wei Link : " + mZiWeiUrl);
		Log.e(TAG, "Meng Meng Link : " + mengMengWeatherUrl);
	}

	/**
	 * Rebuilt on every fetch and read later by the worker thread started in getWeatherInfo.
	 */
	private String baidu_url;

	private void getLocationInfo() {
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Only the cached network-provider fix is used; no new fix is requested, so with no cached
		// fix the user is asked to pick a city.
		Location location = locationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location != null) {
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			/* 得到经纬度 */
			// Order is longitude then latitude, for example 116.4,39.9.
			loaction = longitude + "," + latitude;
			getWeatherInfo();

		} else {
			Toast.makeText(MengMeng.this, "请设置城市", Toast.LENGTH_LONG).show();
		}
	}

	private void getWeatherInfo() {
		// The server base comes from the system property "mengmeng.weather.server" when set,
		// otherwise the default host; the response is requested as JSON.
		baidu_url = System.getProperty("mengmeng.weather.server", "http://api.map.baidu.com") + "/telematics/v3/weather?location="
				+ loaction + "&output=json&ak=YOUR_BAIDU_API_KEY";
		Runnable run = new Runnable() {
			@Override
			public void run() {

				// Blocking request on a plain thread; the body or the failure is posted to
				// handler, and the connection manager is shut down in finally on both paths.
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet getMethod = new HttpGet(baidu_url);
				try {
					HttpResponse response = httpClient.execute(getMethod);
					String result = EntityUtils.toString(response.getEntity(),
							"UTF-8");
					Log.e(TAG, "result : " + result);
					Message message = new Message();
					message.what = MSG_NET_OK;
					message.obj = result;
					handler.sendMessage(message);
				} catch (Exception e) {

					e.printStackTrace();
					Message message = new Message();
					message.what = MSG_NET_FALE;
					handler.sendMessage(message);
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
			}
		};
		new Thread(run).start();
	}

	/**
	 * Runs on the main thread. errorCode stays -1 when the body is not JSON or lacks "error", so
	 * only a body such as {"error":0,...} replaces weatherData and redraws; otherwise the old data
	 * is kept.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_NET_OK:

				String jsonStr = (String) msg.obj;
				int errorCode = -1;
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					errorCode = jsonObject.optInt("error", -1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (errorCode != 0) {
					Toast.makeText(MengMeng.this, "位置信息错误", Toast.LENGTH_LONG)
							.show();
					return;
				}

				weatherData = new WeatherData();
				weatherData.initBaiDuWeather(jsonStr);
				setWeatherInfo();
				break;
			case MSG_NET_FALE:
				Toast.makeText(MengMeng.this, "网络错误，请检查网络设置",
						Toast.LENGTH_LONG).show();
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * The two days the screen can show; setWeatherInfo maps them to WeatherData's own day type.
	 */
	public enum DayType {
		DayType_Today, DayType_Torrom
	}

	/**
	 * Uses the static res set in onCreate and returns null when the asset cannot be opened.
	 */
	public static Bitmap getImageFromAssetsFile(String fileName) {
		Bitmap image = null;
		AssetManager am = res.getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return image;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics library can time each visit to this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private static final String MENG_USER = "user";

	private void saveUserInfo(String userInfo) {
		// The preferences belong to this activity only, and apply() writes to disk asynchronously.
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(MENG_USER, userInfo);
		editor.apply();
	}

	/**
	 * Returns null when nothing is stored, which onPageFinished treats as a request to show the
	 * input prompt.
	 */
	private String getUserInfo() {
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		return preferences.getString(MENG_USER, null);
	}

	/**
	 * Collects gender and birthday in the form; OK builds the saveUserInfo call only after a
	 * birthday has been picked.
	 */
	private View.OnClickListener clickListenerUserInfo = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.e("", "ONClick");
			switch (v.getId()) {
			case R.id.user_sex:
				// The negative button sets male and the positive button sets female; both clear
				// the view's compound drawables.
				new AlertDialog.Builder(MengMeng.this)
						.setTitle(R.string.userinfo_sex_text)
						.setNegativeButton(R.string.userinfo_sex_male,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {
										mSex.setText(R.string.userinfo_sex_male);
										mSex.setCompoundDrawables(null, null,
												null, null);
									}

								})
						.setPositiveButton(R.string.userinfo_set_female,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {
										mSex.setText(R.string.userinfo_set_female);
										mSex.setCompoundDrawables(null, null,
												null, null);
									}
								}).show();
				break;
			case R.id.mengmeng_user_brithday:
				Log.e("", "Birthday");
				UserDateSelect sel = new UserDateSelect(MengMeng.this,
						R.layout.userinfo_date);
				sel.showSelectDialog();
				sel.setUsetDateSelectClickListener(new UserDateSelect.UsetDateSelectClickListener() {

					@Override
					public void setString(String str) {
						// After spaces are removed, the text is split on "_": field 0 is the
						// calendar type, fields 1 to 3 are year, month and day, and field 4 holds
						// the time part. For solar input, month and day lose their 月/日 marks and
						// get them back, so "Y_M月_D日_T" shows as Y M月 D日 T.
						String s = str.replace(" ", "");
						String[] dates = s.split("_");
						if (Integer.parseInt(dates[0]) == UserDateSelect.SOLAR_CALENDAR) {
							isLunarDate = false;
							mDateShow = dates[1] + dates[2].replace("月", "")
									+ "月" + dates[3].replace("日", "") + "日"
									+ dates[4];
							try {
								MobclickAgent.onEvent(MengMeng.this,
										"TianGongGong_SolarBathday");
							} catch (Exception e) {
							}
						} else {
							try {
								MobclickAgent.onEvent(MengMeng.this,
										"TianGongGong_LunarBathday");
							} catch (Exception e) {
							}
							isLunarDate = true;
							mDateShow = dates[1] + dates[2] + dates[3]
									+ dates[4];
						}
						mBirthday.setText(mDateShow);

						Solar solar;
						LunarCalendar lunarCalendar;
						// When the selection contains 晚子, the date is moved one day forward before
						// the other calendar is derived, so both mSolarDate and mLunarDate use the
						// next day.
						if (s.contains("晚子")) {
							if (isLunarDate) {
								lunarCalendar = new LunarCalendar(dates[1],
										dates[2], dates[3]).getNextDay();
								solar = new Solar(lunarCalendar);
							} else {
								solar = new Solar(dates[1], dates[2], dates[3])
										.getNextDay();
								lunarCalendar = solar.toLunar();
							}
						} else {
							if (isLunarDate) {
								lunarCalendar = new LunarCalendar(dates[1],
										dates[2], dates[3]);
								solar = new Solar(lunarCalendar);
							} else {
								solar = new Solar(dates[1], dates[2], dates[3]);
								lunarCalendar = solar.toLunar();
							}
						}

						mSolarDate = solar.toFormatHttp();
						mLunarDate = lunarCalendar.toFormatHttp();
						// Keeps the time text from index 11 on, and any time containing 子 becomes
						// "子时".
						mTime = dates[4].substring(11);
						if (mTime.contains("子")) {
							mTime = "子时";
						}
					}
				});
				break;
			case R.id.user_ok:
				// mLunarDate and mTime are set only by the birthday picker, so confirming before
				// picking a date does nothing.
				if (mSex.getText().toString() != null && mLunarDate != null
						&& mTime != null) {
					// The birthday is always sent as lunar date "-" time with isLunarDate 'true',
					// even when it was entered on the solar calendar.
					String jsSaveUserInfo = "javascript:saveUserInfo(\"{'sysFont':'0',"
							+ " 'name' : 'Lin','gender' : '"
							+ mSex.getText().toString()
							+ "', 'birthday' : '"
							+ mLunarDate
							+ "-"
							+ mTime
							+ "', 'isLunarDate' :'true'}\")";
					mUserInfoView.setVisibility(View.GONE);
					// The call is kept in memory here and written to preferences only later by
					// setPower.
					mUserInfo = jsSaveUserInfo;
					saveUserInfoForJS(mUserInfo);
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Time of the back press that showed the exit toast; 0 means none yet.
	 */
	private long mSystime = 0;
	/**
	 * Set by the birthday picker and read by the OK button.
	 */
	private boolean isLunarDate = false;
	private String mDateShow = null;
	private String mSolarDate = null;
	private String mLunarDate = null;

	private String mTime = null;

	/**
	 * Shares mengMengWeatherUrl as a webpage with a thumbnail to the WeChat timeline scene. A
	 * failed sendReq shows a toast, success logs an analytics event, and thrown exceptions reach
	 * clickListener, which shows its own toast.
	 */
	private void shareOnWeChatFriends() {
		IWXAPI mWeChat = WXAPIFactory.createWXAPI(this,
				"YOUR_WECHAT_APP_ID", true);
		// 将该app注册到微信
		mWeChat.registerApp("YOUR_WECHAT_APP_ID");

		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = mengMengWeatherUrl;

		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "萌萌天气，会卖萌的天气应用，简单易用，萌到不行。";
		msg.description = "一款会卖萌的天气应用，简单易用，萌到不行";
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.mengmeng_weather);

		msg.thumbData = Tools.bmpToByteArray(thumb, true);

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction is the app name plus "-" and the current milliseconds, so two shares in
		// the same millisecond would share a transaction id.
		req.transaction = getResources().getString(R.string.app_name) + "-"
				+ String.valueOf(System.currentTimeMillis()); // transaction字段用于唯一标识一个请求
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		// 调用api接口发送数据到微信
		boolean mSucess = mWeChat.sendReq(req);
		if (mSucess) {
			MobclickAgent.onEvent(MengMeng.this, "Share_WeChat_firends");
		} else {
			Toast.makeText(MengMeng.this, "微信分享失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Same message as shareOnWeChatFriends, but sent to the chat (session) scene and logged under
	 * a different event.
	 */
	private void shareToWeChatTalk() {
		IWXAPI mWeChat = WXAPIFactory.createWXAPI(this,
				"YOUR_WECHAT_APP_ID", true);
		// 将该app注册到微信
		mWeChat.registerApp("YOUR_WECHAT_APP_ID");

		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = mengMengWeatherUrl;

		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "萌萌天气，会卖萌的天气应用，简单易用，萌到不行。";
		msg.description = "一款会卖萌的天气应用，简单易用，萌到不行";
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.mengmeng_weather);

		msg.thumbData = Tools.bmpToByteArray(thumb, true);

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = getResources().getString(R.string.app_name) + "-"
				+ String.valueOf(System.currentTimeMillis()); // transaction字段用于唯一标识一个请求
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		// 调用api接口发送数据到微信
		boolean mSucess = mWeChat.sendReq(req);
		if (mSucess) {
			MobclickAgent.onEvent(MengMeng.this, "Share_WeChat_talk");
		} else {
			Toast.makeText(MengMeng.this, "微信分享失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Closes the share panel first, then the form, and only then exits on a second press within
	 * 1000 ms. Example: a press at 5000 ms shows the toast; one at 5600 ms (600 ms later) exits;
	 * one at 6200 ms instead shows the toast again and resets the timer.
	 */
	@Override
	public void onBackPressed() {
		if (mShareTo.getVisibility() == View.VISIBLE) {
			mShareTo.setVisibility(View.GONE);
		} else if (mUserInfoView.getVisibility() == View.VISIBLE) {
			mUserInfoView.setVisibility(View.GONE);
		} else {
			long t = System.currentTimeMillis();
			if (mSystime == 0 || t - mSystime >= 1 * 1000) {
				Toast.makeText(MengMeng.this, "连续点击两次退出", Toast.LENGTH_LONG)
						.show();
				mSystime = t;
			} else {
				Log.e(TAG, "OnBackPressed");
				super.onBackPressed();
			}
		}
	}
}
