/*
 * Stand-in for the WeChat SDK's API handle (the SDK is not served here, and WeChat can't be had):
 * it writes each request to the log instead of handing it to WeChat.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);
}
