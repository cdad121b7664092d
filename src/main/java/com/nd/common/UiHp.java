/*
 * Toast helpers that always use LENGTH_LONG: plain text, a string resource, null-tolerant error
 * text, and a toast centered on the screen.
 */
package com.nd.common;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 界面提示工具类
 */
public class UiHp {

	public static void toastLong(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void toastLong(Context context, int resId) {
		// This overload resolves resId as a string resource, so the int must be a string id.
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}

	/**
	 * 错误提示；text 多为 Result.getMsg()，可能为 null
	 */
	public static void toastError(Context context, String text) {
		// A null message shows as an empty toast instead of failing.
		Toast.makeText(context, StringHp.nullToString(text), Toast.LENGTH_LONG).show();
	}

	/**
	 * 居中显示的提示
	 */
	public static void toastCenterHoriziontal(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		// CENTER with zero offsets places the toast in the middle of the screen both ways.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
