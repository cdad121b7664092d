package com.nd.hbr.service;

import android.content.Context;
import android.content.Intent;

/**
 * 框架服务
 * 
 */
public class FrameSv {
	/**
	 * 跳转activity
	 * 
	 * @param context
	 * @param intent
	 */
	public static void startActivity(Context context, Intent intent) {
		// A non-Activity context may need FLAG_ACTIVITY_NEW_TASK set on the intent.
		context.startActivity(intent);
	}

	/**
	 * 退出
	 */
	public static void finish() {

	}
}
