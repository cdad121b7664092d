/*
 * Downloads one image with a blocking HTTP GET, using 10-second connect and read timeouts, and
 * decodes the body straight into a Bitmap. Errors are logged through MLog.
 */
package com.nd.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从网络下载图片
 */
public class ImageGetFromHttp {
	private static final String TAG = "ImageGetFromHttp";

	/**
	 * Blocking download, run on pool threads. Returns null for any response other than 200 or on
	 * any error.
	 */
	public static Bitmap downloadBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream is = conn.getInputStream();
			try {
				// decodeStream returns null when the bytes are not a decodable image, so a 200
				// response can still yield null.
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			MLog.e(TAG, "downloadBitmap==>" + url, e);
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, including the early return for a non-200 code, so the
				// connection is always released.
				conn.disconnect();
			}
		}
	}
}
