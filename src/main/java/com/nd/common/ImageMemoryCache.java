package com.nd.common;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存. LruCache is thread-safe, so the UI thread and the pool threads share it.
 */
public class ImageMemoryCache {
	private LruCache<String, Bitmap> mLruCache;

	/**
	 * The cache takes a quarter of the app's memory class, counted in bitmap bytes.
	 */
	public ImageMemoryCache(Context context) {
		int memClass = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		int cacheSize = 1024 * 1024 * memClass / 4;
		mLruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	/**
	 * 从缓存中获取图片, null when absent
	 */
	public Bitmap getBitmapFromCache(String url) {
		return mLruCache.get(url);
	}

	/**
	 * 添加图片到缓存
	 */
	public void addBitmapToCache(String url, Bitmap bitmap) {
		mLruCache.put(url, bitmap);
	}
}
