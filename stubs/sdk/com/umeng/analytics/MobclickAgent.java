// Stand-in for the Umeng analytics agent (com.umeng.analytics.MobclickAgent): nothing is sent
// anywhere; each call is written to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getName());
	}

	public static void onError(Context context) {
		Log.i(TAG, "onError " + context.getClass().getName());
	}

	public static void reportError(Context context, String error) {
		Log.e(TAG, "reportError " + context.getClass().getName() + ": " + error);
	}
}
