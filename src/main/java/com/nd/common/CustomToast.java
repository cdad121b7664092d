/*
 * Shows a LENGTH_LONG toast and cancels it on the main looper after duration milliseconds, so the
 * toast can be hidden earlier than the long period.
 */
package com.nd.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 可指定显示时长（毫秒）的 Toast
 */
public class CustomToast {

	public static void showToast(Context context, String text, int duration) {
		final Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		toast.show();
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

			@Override
			public void run() {
				toast.cancel();
			}
		}, duration);
	}
}
