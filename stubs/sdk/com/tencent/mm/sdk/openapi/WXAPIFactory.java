// Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory). The handle it
// makes plays an installed, up-to-date WeChat client: it accepts every message that carries text
// and writes it to the log.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registered;

			@Override
			public boolean registerApp(String id) {
				registered = id;
				Log.i("WXAPI", "registerApp " + id + " for " + context.getPackageName());
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				if (req.message == null || req.message.mediaObject == null
						|| req.message.mediaObject.text == null || req.message.mediaObject.text.length() == 0) {
					Log.w("WXAPI", "sendReq " + req.transaction + ": no text, refused");
					return false;
				}
				Log.i("WXAPI", "sendReq " + req.transaction + " app " + (registered != null ? registered : appId)
						+ " scene " + req.scene + ": " + req.message.mediaObject.text);
				return true;
			}
		};
	}
}
