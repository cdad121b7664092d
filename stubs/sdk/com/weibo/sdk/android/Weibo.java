// Stand-in for the Sina weibo SDK's sign-in entry (com.weibo.sdk.android.Weibo): a plain sign-in
// service with no page to show; authorize() grants a fresh token for the app key and hands it to
// the listener on the main looper.
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class Weibo {

	/** Lifetime of a granted token, in seconds. */
	static final long EXPIRES_IN = 7 * 24 * 3600;

	private String appKey;

	private Weibo(String appKey) {
		this.appKey = appKey;
	}

	public static Weibo getInstance(String appKey) {
		return new Weibo(appKey);
	}

	public void authorize(Context context, final WeiboAuthListener listener) {
		final Bundle values = new Bundle();
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", String.valueOf(EXPIRES_IN));
		Log.i("Weibo", "authorize " + appKey + " for " + context.getPackageName());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}
}
