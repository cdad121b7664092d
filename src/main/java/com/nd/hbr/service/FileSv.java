/*
 * Loads images from URLs into Drawables and ImageViews, backed by the shared static cacheMap, and
 * also saves streams to files and downloads images to local files. The Drawable paths fetch
 * through download or SyncHttpHp, decode with Drawable.createFromStream and put the result into
 * cacheMap, so later calls with cached set to true can skip the network. The loadImage and
 * loadImageSync overloads all end in the six-argument loadImage. That method either blocks the
 * caller (waitNet) or runs the download on the static 15-thread executorService and hands the
 * Drawable back through a Handler bound to the calling thread. The instance methods sava,
 * readInputStream and getImageURI work on plain streams and files.
 */
package com.nd.hbr.service;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.nd.common.MLog;
import com.nd.common.NetHp;
import com.nd.common.Result;
import com.nd.common.SyncHttpHp;
import com.nd.hbs.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 操作文件的服务
 * 
 */
public class FileSv {
	private static String TAG = "file";

	/**
	 * Kept from the constructor; the static image methods take their context from the ImageView
	 * instead.
	 */
	private Context context;

	/**
	 * 创建文件服务
	 * 
	 * @param context
	 *            上下文
	 */
	public FileSv(Context context) {
		this.context = context;
	}

	/**
	 * 文件缓存对象(请勿直接操作)
	 */
	private File cache;

	/**
	 * 创建cache文件夹(空实现)
	 */
	public void createCacheFile() {
	}

	/**
	 * 缓存图片到内存中: the 32 most recently used images; the least recently used one goes first.
	 * 
	 */
	public static final Map<String, Drawable> cacheMap = Collections
			.synchronizedMap(new LinkedHashMap<String, Drawable>(16, 0.75f, true) {
				// With access order on, get and put move an entry to the newest end, but
				// containsKey does not, so a hit is refreshed only by the get that follows it.
				@Override
				protected boolean removeEldestEntry(Map.Entry<String, Drawable> eldest) {
					// Runs after each put: when a 33rd entry is added, size() is 33 and the eldest
					// entry is dropped, bringing the map back to 32.
					return size() > 32;
				}
			});

	/**
	 * 批量异步下载图片
	 */
	public static ExecutorService executorService = Executors
			.newFixedThreadPool(15);

	/**
	 * 已下载过的图片url
	 */
	private static List<String> trackerQueue = new ArrayList<String>();

	/**
	 * 同步下载图片
	 * 
	 * @param urlString
	 * @param cached
	 *            是否使用缓存
	 * @return 图片,下载失败返回空
	 */
	public static Drawable loadImageDrawable(String urlString, Boolean cached) {
		Drawable drawable = null;
		// cached is a Boolean and is unboxed here, so it must be non-null; on a miss the stream is
		// decoded and closed before anything is cached.
		if (cached && cacheMap.containsKey(urlString)) {
			drawable = cacheMap.get(urlString);
		} else {
			InputStream is;
			try {
				is = download(urlString);
				// download returns null for any non-200 status, which leaves drawable null and the
				// cache untouched.
				if (is != null) {
					try {
						drawable = Drawable.createFromStream(is, "src");
					} finally {
						is.close();
					}
					cacheMap.put(urlString, drawable);
				}
			} catch (Exception e) {
				// Network and decode failures are only printed, and the caller then gets null.
				e.printStackTrace();
			}
		}
		return drawable;
	}

	/**
	 * 下载图片
	 * 
	 * @param imageView
	 * @param urlString
	 * @param cached
	 *            是否使用缓存
	 * @param waitNet
	 *            是否同步下载
	 * @param defDrawable
	 *            下载时显示的默认图片
	 */
	public static void loadImage(final ImageView imageView,
			final String urlString, final boolean cached,
			final String extend, final boolean waitNet, final int defDrawable) {
		// Checks run in this order: empty URL, cache hit, no network. Each one ends the call
		// before any placeholder is shown.
		if (urlString == null || urlString.equals(""))
		{
			//图片为空显示错误图片
			imageView.setImageResource(R.drawable.image_fail);
			return;
		}

		if (cached && cacheMap.containsKey(urlString)) {
			MLog.i(TAG, "Image download containkey");
			imageView.setImageDrawable(cacheMap.get(urlString));
			return;
		}

		if (!NetHp.isNetworkAvailable(imageView.getContext())) {
			imageView.setImageResource(R.drawable.image_fail);
			return;
		}

		// waitNet runs the whole request on the calling thread. On the main thread the screen is
		// not redrawn until this returns, so the placeholder set next is replaced before it is
		// drawn.
		if (waitNet) {

			imageView.setImageResource(defDrawable);

			try {
				// The request sends no params or headers; getT() holds the body stream that is
				// decoded below.
				Result<InputStream> result = new SyncHttpHp(
						imageView.getContext()).httpStream(urlString, null,
						"GET", null);
				// When getR() is false the fail image is shown.
				if (result.getR()) {
					Drawable drawable = Drawable.createFromStream(
							result.getT(), "src");
					// A null decode is shown as image_fail and is not cached, so a later call
					// tries the URL again.
					if (drawable != null) {
						cacheMap.put(urlString, drawable);
						imageView.setImageDrawable(drawable);
					} else {
						imageView.setImageResource(R.drawable.image_fail);
					}
				} else {
					imageView.setImageResource(R.drawable.image_fail);
				}
			} catch (Exception e) {
				MLog.i(TAG, "Image download failed " + e.getMessage());
				imageView.setImageResource(R.drawable.image_fail);
			}
		} else {

			imageView.setImageResource(defDrawable);
			MLog.i(TAG, "Image url:" + urlString);
			// The no-argument Handler binds to the calling thread's Looper, so this branch needs a
			// thread that has one, normally the main thread; handleMessage then updates the view
			// on that thread.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Drawable drawable = (Drawable) msg.obj;
					imageView.setImageDrawable(drawable);
				}
			};

			executorService.submit(new Runnable() {

				@Override
				public void run() {

					MLog.i(TAG, "executorService.submit:");

					Drawable drawable = null;
					try {
						// The cache is checked again because another task for the same URL may
						// have filled it while this one waited in the pool queue.
						if (cached && cacheMap.containsKey(urlString)) {
							MLog.i(TAG,
									"Image download containkey excutorservice");
							drawable = cacheMap.get(urlString);
						} else {
							drawable = downloadDrawable(urlString, imageView.getResources());
						}
					} catch (Exception e) {
						// On error or a null decode result the fail drawable is posted instead.
						MLog.i(TAG, "Image download failed" + e.getMessage());
						drawable = imageView.getResources().getDrawable(
								R.drawable.image_fail);
					}
					// handleMessage does not read the what value 1; only obj carries the Drawable.
					Message message = handler.obtainMessage(1, drawable);
					handler.sendMessage(message);
				}

			});
		}

	}

	/**
	 * 下载图片
	 * 
	 * @param imageView
	 * @param urlString
	 * @param cached
	 *            是否使用缓存
	 * @param waitNet
	 *            是否同步下载
	 */
	public static void loadImage(final ImageView imageView,
			final String urlString, final boolean cached,
			final String extend, final boolean waitNet) {
		// Uses image_indicator as the placeholder while the image loads.
		loadImage(imageView, urlString, cached, extend, waitNet, R.drawable.image_indicator);
	}

	/**
	 * 异步下载图片
	 * 
	 * @param imageView
	 * @param urlString
	 */
	public static void loadImage(final ImageView imageView,
			final String urlString, final String extend, final int defDrawable) {

		loadImage(imageView, urlString, true, extend, false, defDrawable);

	}

	/**
	 * 同步下载图片
	 * 
	 * @param imageView
	 * @param urlString
	 */
	public static void loadImageSync(final ImageView imageView,
			final String urlString, final String extend) {

		// Blocks the caller, uses the cache and shows the image_indicator placeholder.
		loadImage(imageView, urlString, true, extend, true);

	}

	/**
	 * 同步下载图片
	 * 
	 * @param imageView
	 * @param urlString
	 */
	public static void loadImageSync(final ImageView imageView,
			final String urlString, final String extend, final int defDrawble) {

		loadImage(imageView, urlString, true, extend, true, defDrawble);

	}

	/**
	 * 异步下载图片,优先使用缓存图片
	 * 
	 * @param imageView
	 * @param urlString
	 */
	public static void loadImage(ImageView imageView, String urlString,
			String extend) {

		loadImage(imageView, urlString, true, extend, false);

	}

	public static void loadImageCache(ImageView imageView, String urlString,
			String fileName) {
	}

	/**
	 * 同步下载
	 * 
	 * @param urlString
	 * @return 输入流,响应码不为200时返回空
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public static InputStream download(String urlString)
			throws MalformedURLException, IOException {
		// MalformedURLException and IOException go to the caller. getResponseCode makes the
		// request, and the 10-second limit applies to connecting.
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		InputStream is = null;
		// Any status other than 200, including other 2xx codes, yields null; a stream that is
		// returned is the caller's to close.
		if (conn.getResponseCode() == 200) {
			is = conn.getInputStream();
		}
		return is;
	}

	/**
	 * Downloads and decodes the image at urlString and caches it; image_fail stands in when nothing
	 * decodes. Network errors go to the caller.
	 */
	public static Drawable downloadDrawable(String urlString, Resources res) throws IOException {
		InputStream is = download(urlString);
		Drawable drawable;
		try {
			drawable = Drawable.createFromStream(is, "src");
		} finally {
			// download may return null, so the close is guarded.
			if (is != null) {
				is.close();
			}
		}
		// Only a decoded image is cached; image_fail is returned without caching, so a later call
		// retries the URL.
		if (drawable != null) {
			cacheMap.put(urlString, drawable);
		} else {
			drawable = res.getDrawable(R.drawable.image_fail);
		}
		return drawable;
	}

	/*
	 * 文件保存
	 */
	public void sava(String path, InputStream inStream) throws Exception {
		// readInputStream buffers the whole stream in memory and closes it before the file is
		// opened; an existing file at path is overwritten.
		byte[] data = readInputStream(inStream);
		// new一个文件对象用来保存图片
		File imageFile = new File(path);
		// 创建输出流
		FileOutputStream outStream = new FileOutputStream(imageFile);
		// 写入数据
		outStream.write(data);
		// 关闭输出流
		outStream.close();
	}

	/*
	 * 从输入流中获取字节数组
	 */
	public byte[] readInputStream(InputStream inStream) throws Exception {
		// Reads in 1024-byte chunks until read returns -1; an empty stream gives an empty array.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		// Closes the caller's stream, so the stream cannot be used after this returns.
		inStream.close();
		return outStream.toByteArray();

	}

	/**
	 * 根据图片url下载图片,以uri形式返回
	 * 
	 * @param path
	 *            图片url
	 * @param fileName
	 *            图片存在本机的临时文件名(如:abc),不包涵图片后缀
	 * @return 文件uri,下载失败返回空
	 * @throws Exception
	 */
	public Uri getImageURI(String path, String fileName) throws Exception {
		int dot = path.lastIndexOf(".");
		String netName = dot > path.lastIndexOf("/") ? path.substring(dot) : "";
		File cacheFile = new File(cache, fileName + netName);
		// 如果图片已经下载，则直接取出图片
		if (cacheFile.exists()) {
			// An existing file is returned without contacting the server, so a changed image under
			// the same fileName is not fetched again.
			return Uri.fromFile(cacheFile);
		} else {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Uses a 6-second connect limit, shorter than the 10 seconds in download.
			conn.setConnectTimeout(6 * 1000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			if (conn.getResponseCode() == 200) {
				InputStream inputStream = conn.getInputStream();
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(cacheFile);
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = inputStream.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
				} finally {
					// The nested finally closes fos even if closing the input stream throws.
					try {
						if (inputStream != null) {
							inputStream.close();
						}
					} finally {
						if (fos != null) {
							fos.close();
						}
					}
				}
				return Uri.fromFile(cacheFile);
			}
			// A non-200 response gives null, and no file is created.
			return null;
		}
	}
}
