/*
 * Builds log tags as "Androidpn_" plus the class's simple name, e.g. Notifier gives
 * Androidpn_Notifier.
 */
package com.nd.hbr.androidpn.client;

public class LogUtil {

	public static String makeLogTag(Class cls) {
		return "Androidpn_" + cls.getSimpleName();
	}
}
