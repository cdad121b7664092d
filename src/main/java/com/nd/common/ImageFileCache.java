package com.nd.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 图片文件缓存. One PNG file per URL, named by the URL's MD5, in the folder "imgcache" of the
 * app's cache directory (Android points java.io.tmpdir at the app's cache directory).
 */
public class ImageFileCache {
	private static final String TAG = "ImageFileCache";
	private File dir;

	public ImageFileCache() {
		dir = new File(System.getProperty("java.io.tmpdir"), "imgcache");
	}

	/**
	 * 从文件缓存中获取图片, null when there is no file or it does not decode
	 */
	public Bitmap getImage(String url) {
		File file = getFile(url);
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/**
	 * 将图片存入文件缓存
	 */
	public void saveBitmap(Bitmap bm, String url) {
		dir.mkdirs();
		try {
			OutputStream out = new FileOutputStream(getFile(url));
			try {
				bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			MLog.e(TAG, "saveBitmap==>" + url, e);
		}
	}

	private File getFile(String url) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] digest = md5.digest(url.getBytes("UTF-8"));
			return new File(dir, String.format("%032x", new BigInteger(1, digest)));
		} catch (Exception e) {
			// MD5 and UTF-8 are always present.
			throw new RuntimeException(e);
		}
	}
}
