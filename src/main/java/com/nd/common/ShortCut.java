/*
 * Broadcasts the launcher's install-shortcut intent with the app name, the app icon and an intent
 * that starts indexActivity as a launcher entry.
 */
package com.nd.common;

import android.app.Activity;
import android.content.Intent;

import com.nd.hbs.R;
import com.nd.hbs.indexActivity;

/**
 * 桌面快捷方式
 */
public class ShortCut {

	/**
	 * 在桌面添加启动本应用的快捷方式（不重复添加）
	 */
	public void addShortcut(Activity activity) {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		// The shortcut opens indexActivity directly, the same way a launcher tap would.
		launch.setClass(activity, indexActivity.class);

		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.app_name));
		// false asks the launcher not to add a second shortcut with the same name.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(activity, R.drawable.icon));
		activity.sendBroadcast(shortcut);
	}
}
