/*
 * Static helpers with no shared state. They read the app's own version from the package manager
 * and pick a device identifier. They also resolve and create folders on external storage, hand an
 * APK to the system installer, and scan the activity manager for a running service class or a
 * recent task of a package. The two version lookups return "" or 0 instead of throwing when the
 * package cannot be found.
 */
package com.nd.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;

/**
 * 应用与设备信息工具类
 */
public class ApkHp {

	/**
	 * 当前应用的版本名称
	 */
	public static String getVersionName(Context context) {
		try {
			// Flag 0 asks for the basic PackageInfo only, which is enough for versionName and
			// versionCode.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 当前应用的版本号
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * 设备号（IMEI 或 ESN）；系统不再向普通应用提供时改用 ANDROID_ID
	 */
	public static String getPhoneIMEIorESN(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId can return null or throw SecurityException without phone permission;
			// both cases fall through to ANDROID_ID below.
			String id = tm.getDeviceId();
			if (id != null) {
				return id;
			}
		} catch (SecurityException e) {
		}
		// ANDROID_ID is read from the secure settings, so this line is reached whenever no
		// telephony id is available.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 外部存储根目录，末尾不带 "/"
	 */
	public static String getSdCardDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 目录不存在时创建
	 */
	public static void mkdir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			// mkdirs also creates missing parent folders; its boolean result is ignored, so a
			// failed creation is silent.
			dir.mkdirs();
		}
	}

	/**
	 * 打开系统安装界面安装 dir 下的 fileName
	 */
	public static void installApk(String dir, String fileName, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The MIME type makes the intent resolve to the package installer rather than a generic
		// file viewer.
		intent.setDataAndType(Uri.fromFile(new File(dir, fileName)),
				"application/vnd.android.package-archive");
		// NEW_TASK is required when context is not an Activity, for example an application or
		// service context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 指定类名的服务是否在运行
	 */
	public static boolean systemServiceIsStarting(Context context, String serviceClassName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service; the match is on the fully qualified
		// class name.
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClassName.equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 最近任务中是否有该包的任务
	 */
	public static boolean hasRecentTaskByPkg(Context context, String pkg) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// RECENT_WITH_EXCLUDED also returns tasks hidden from the recents list.
		for (ActivityManager.RecentTaskInfo info : am.getRecentTasks(Integer.MAX_VALUE,
				ActivityManager.RECENT_WITH_EXCLUDED)) {
			// A base intent may carry only an action, giving a null component; such tasks are
			// skipped.
			if (info.baseIntent.getComponent() != null
					&& pkg.equals(info.baseIntent.getComponent().getPackageName())) {
				return true;
			}
		}
		return false;
	}
}
