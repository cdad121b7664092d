/*
 * Connectivity helpers: one checks for a connected active network, the other returns the first
 * non-loopback address of the device's interfaces.
 */
package com.nd.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络工具类
 */
public class NetHp {

	/**
	 * 是否有已连接的网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when there is no default network, which counts as
		// unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * 本机第一个非回环地址，取不到时返回 null
	 */
	public static String getLocalIpAddress(Context context) {
		try {
			// Interfaces and addresses are taken in the order the system lists them, so the first
			// match may be an IPv6 or link-local address.
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(intf.getInetAddresses())) {
					if (!address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
}
