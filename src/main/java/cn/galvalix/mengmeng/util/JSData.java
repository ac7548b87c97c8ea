package cn.galvalix.mengmeng.util;

import android.webkit.JavascriptInterface;

/**
 * The bridge that the energy page calls as "JSData": each value it sends goes to the listener
 * with the callback code set for the script that was run.
 */
public class JSData {

	private static JSData jsData;

	private int callBackCode;
	private JSDataListener listener;

	/**
	 * Created lazily and not synchronized; the page and the Java side share this one object.
	 */
	public static JSData getInstance() {
		if (jsData == null) {
			jsData = new JSData();
		}
		return jsData;
	}

	public void setCallBackCode(int code) {
		callBackCode = code;
	}

	public void setJSDataCallBackListener(JSDataListener lis) {
		listener = lis;
	}

	/**
	 * Runs on a WebView thread, not the main thread. With no listener set, the value is dropped.
	 */
	@JavascriptInterface
	public void setString(String value) {
		if (listener != null) {
			listener.setString(callBackCode, value);
		}
	}

	public interface JSDataListener {
		public void setString(int callbackCode, String value);
	}
}
