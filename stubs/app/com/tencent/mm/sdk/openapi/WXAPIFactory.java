/*
 * Stand-in for the WeChat SDK's factory (the SDK is not served here, and WeChat can't be had):
 * the handle it makes keeps the registered app id and logs each request it is given.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

	private static final String TAG = "WXAPI";

	public static IWXAPI createWXAPI(Context context, String appId,
			boolean checkSignature) {
		return new IWXAPI() {
			private String registeredAppId;

			@Override
			public boolean registerApp(String id) {
				registeredAppId = id;
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				if (registeredAppId == null) {
					return false;
				}
				Log.i(TAG, "sendReq scene=" + req.scene + " transaction="
						+ req.transaction + " title=" + req.message.title
						+ " url=" + req.message.mediaObject.webpageUrl
						+ " thumb=" + req.message.thumbData.length);
				return true;
			}
		};
	}
}
