package com.nd.hbr.androidpn.client;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nd.hbs.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Starts and stops NotificationService and keeps the notification icon in the preferences file
 * Notifier reads.
 */
public class ServiceManager {

	private static final String LOGTAG = LogUtil.makeLogTag(ServiceManager.class);

	private Context context;

	public ServiceManager(Context context) {
		this.context = context;
	}

	public void setNotificationIcon(int iconId) {
		context.getSharedPreferences(context.getString(R.config.apk_SharedPreferences), Context.MODE_PRIVATE)
				.edit().putInt("NOTIFICATION_ICON", iconId).commit();
	}

	public void startService() {
		context.startService(new Intent(context, NotificationService.class));
	}

	public void stopService() {
		context.stopService(new Intent(context, NotificationService.class));
	}

	/**
	 * res/raw/androidpn: xmppHost and xmppPort of the XMPP server used for push and chat.
	 */
	public static Properties loadProperties(Context context) {
		Properties props = new Properties();
		try {
			InputStream in = context.getResources().openRawResource(R.raw.androidpn);
			props.load(in);
			in.close();
		} catch (IOException e) {
			Log.e(LOGTAG, "Could not read res/raw/androidpn", e);
		}
		return props;
	}
}
