// Stand-in for the WeChat SDK's app handle (com.tencent.mm.sdk.openapi.IWXAPI): what the app asks
// of the WeChat client. Made by WXAPIFactory.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	/** Hands a message to WeChat; true when it was accepted. */
	boolean sendReq(SendMessageToWX.Req req);
}
