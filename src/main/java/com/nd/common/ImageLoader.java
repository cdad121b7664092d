/*
 * Shows images in ImageViews, serving them from a memory cache, an optional file cache or an HTTP
 * download. addTask tags the view with its URL, shows a memory-cached bitmap at once when allowed,
 * and otherwise shows a placeholder and queues the task, dropping the oldest tasks beyond
 * MaxCount. Nothing is fetched until doTask, or unlock, drains the queue onto a thread pool. Each
 * worker fetches with getBitmap and posts the bitmap to a Handler, which applies it only if the
 * view's tag still equals the task URL, so a reused view never shows an outdated image. lock and
 * unlock gate doTask through allowLoad.
 */
package com.nd.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.nd.hbs.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class ImageLoader {
	private ExecutorService executorService;
	private ImageMemoryCache memoryCache;
	private ImageFileCache fileCache;
	private Map<String, ImageView> taskMap;
	private Boolean needfromFile = true;
	private Boolean fromMemeryCacheFirst=true;

	private Context mContext;
	private int MaxCount =15;
	/**
	 * There is one shared loader; the first caller's context is kept for decoding resources, and
	 * later context arguments are ignored.
	 */
	private static ImageLoader instance;
	/**
	 * Holds pending tasks in first-in, first-out order; addTask and doTask also synchronize on it,
	 * so queueing and draining do not interleave.
	 */
	private final LinkedBlockingQueue<ImgTask> trackerQueue = new LinkedBlockingQueue<ImgTask>();
	/**
	 * While false, doTask returns at once and tasks stay queued.
	 */
	private boolean allowLoad =true;
	
	private ImageLoader(Context context) {
		int cpuNums = Runtime.getRuntime().availableProcessors();
		// The pool holds one thread more than the processor count, for example 5 threads on 4
		// cores.
		executorService = Executors.newFixedThreadPool(cpuNums + 1);
		memoryCache = new ImageMemoryCache(context);
		fileCache = new ImageFileCache();
		taskMap = new HashMap<String, ImageView>();
		this.mContext = context;
	}

	public static ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		return instance;
	}

	/**
	 * 设置是否从文件获取
	 */
	public ImageLoader setNeedFromFile(Boolean needfromFile) {
		this.needfromFile =needfromFile;
		return this;
	}
	/***
	 * 设置任务队列的最大数量
	 */
	public ImageLoader setMaxLinked(int count){
		this.MaxCount=count;
		return this;
	}
	/***
	 * 设置首先从内存获取
	 */
	public ImageLoader setFromCacheFirst(Boolean fromCacheFirst) {
		this.fromMemeryCacheFirst=fromCacheFirst;
		return this;
	}
	/**
	 * Sets the same flag as unlock but does not drain the queue, so queued tasks wait for the next
	 * doTask.
	 */
	public void restore(){
		this.allowLoad=true;
	}
	/***
	 * 上锁
	 */
	public void lock(){
		this.allowLoad=false;
	}
	/***
	 * 开锁
	 */
	public void unlock(){
		this.allowLoad=true;
		// Drains any tasks that were queued while the loader was locked.
		doTask();
	}
	/** 添加图片任务 */
	public ImageLoader addTask(String url, ImageView img) {
		return addTask(url,img,R.drawable.image_fail,0);
	}
	/***
	 * 添加图片 动画
	 */
	public ImageLoader addTaskAnim(String url, ImageView img,Integer animSrc) {
		return addTask(url,img,R.drawable.image_fail,animSrc);
	}
	/***
	 * 添加下载图片
	 */
	public ImageLoader addTask(String url, ImageView img,Integer imgfail){
		return addTask(url,img,imgfail,0);
	}
	
	public ImageLoader addTask(String url, ImageView img,Integer imgfail,Integer animSrc){
		if (img != null) {
			// The tag records the URL the view currently wants; doTask and TaskHandler compare
			// against it, so a later addTask on the same view supersedes earlier ones.
			img.setTag(url);
			
			ImgTask imgTask=new ImgTask();
			imgTask.imageView=img;
			imgTask.url=url;
			imgTask.fail_img=imgfail;
			imgTask.anim_src=animSrc;
			// A null, empty or non-matching URL shows the fail image and queues nothing.
			if (url != null&&!url.equals("")&&RegexHp.checkImageURL(url)) {
				if(fromMemeryCacheFirst){
					Bitmap bitmap = memoryCache.getBitmapFromCache(url);
					if (bitmap != null) {
						MLog.i("SYNC_IMAGE", "addTask==>from memoryCache==>"+url);		
						if (imgTask.anim_src != null&&imgTask.anim_src.intValue()>0) {
							AnimHp.imageAnim(imgTask.imageView.getContext(),bitmap,imgTask.imageView, imgTask.anim_src);
						} else {
							img.setImageBitmap(bitmap);
						}
						// A memory hit is shown directly and never queued.
						return this;
					}else{
						img.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.image_indicator));
					}
				}else{
					img.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.image_indicator));
				}
				synchronized (trackerQueue) {
					MLog.i("SYNC_IMAGE", "addTask==>synchronized put task  ==>"+url);		
					trackerQueue.add(imgTask);
					// take removes from the head, so the oldest tasks go first: with MaxCount 15,
					// adding a 16th task discards the first one queued.
					if (trackerQueue.size() >MaxCount) {
						while (trackerQueue.size() > MaxCount) {
							try {
								trackerQueue.take();
								MLog.i("SYNC_IMAGE", "delete task   ==task count" + trackerQueue.size());
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					} 
				}
 			} else {
				img.setImageBitmap(BitmapFactory.decodeResource(
						mContext.getResources(), imgTask.fail_img));
			}
		}
		return this;
	}
	public void doTask() { 
		if (allowLoad) {
			synchronized (trackerQueue) {
				// Drains the whole queue in one call while holding the queue's lock.
				while (!trackerQueue.isEmpty()) {
					try {
						ImgTask imgTask = trackerQueue.take();
						if (imgTask != null && imgTask.imageView != null&& imgTask.url != null && imgTask.imageView.getTag() != null) {
							// A task whose view has since been tagged with another URL is dropped
							// without loading.
							if (imgTask.imageView.getTag().equals(imgTask.url)) {
								loadImage(imgTask);
								MLog.i("SYNC_IMAGE", "doTask==>dotask="+ (String)imgTask.imageView.getTag());
							} else {
								MLog.i("SYNC_IMAGE", "doTask  continu================================>dotask="+ (String)imgTask.imageView.getTag());
								continue;
							}
						} else {
							// Tasks with a null URL or a null tag get their fail image instead of
							// a load.
							if (imgTask.imageView != null)
								imgTask.imageView.setImageResource(imgTask.fail_img);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}	
				}
			}

		}
	}

	private void loadImage(ImgTask imgTask) {
		// The Handler is created on the thread calling doTask and binds to that thread's Looper,
		// so doTask must run on a thread with a Looper, and handleMessage runs there.
		executorService.submit(new TaskWithResult(
				new TaskHandler(imgTask), imgTask));
	}

	/**
	 * 先从内存缓存中获取图片，没有就从文件获取，不存在就从网络获取
	 * @param imgTask
	 * @return Bitmap
	 */
	private Bitmap getBitmap(ImgTask imgTask) {
		// Looks in memory first, then the file cache if needfromFile is set, then the network; a
		// file hit is copied into memory, and a download is saved to file (when enabled) and to
		// memory.
		String url = imgTask.url;
		Bitmap result = memoryCache.getBitmapFromCache(url);
		if (result == null) {
			if (needfromFile) {
				result = fileCache.getImage(url);
			}
			if (result == null) {
				result = ImageGetFromHttp.downloadBitmap(url);
				if (result != null) {
					if (needfromFile) {
						fileCache.saveBitmap(result, url);
					}
					memoryCache.addBitmapToCache(url, result);
				}
			} else {
				memoryCache.addBitmapToCache(url, result);
			}
		}
		// Falls back to the task's fail image, so a failed fetch still yields a bitmap to post.
		if (result == null) {
			result = BitmapFactory.decodeResource(mContext.getResources(),
					imgTask.fail_img);
		}
		return result;
	}

	/**
	 * 处理加载图片任务的内部类
	 */
	private class TaskHandler extends Handler {
		ImgTask imgTask;
		public TaskHandler(ImgTask imgTask) {
			this.imgTask=imgTask;
		}
		@Override
		public void handleMessage(Message msg) {
			// The tag is checked again because the view may have been reused while the download
			// ran.
			if (imgTask.url.equals(imgTask.imageView.getTag())
					&& msg.obj != null) {
				Bitmap bitmap = (Bitmap) msg.obj;
				if (imgTask.anim_src != null&&imgTask.anim_src>0) {
					AnimHp.imageAnim(imgTask.imageView.getContext(),bitmap,imgTask.imageView, imgTask.anim_src);
				} else {
					imgTask.imageView.setImageBitmap(bitmap);
				}
			}
		}
	}

	/**
	 * 获取图片的任务类
	 */
	private class TaskWithResult implements Callable<String> {
		private ImgTask imgTask;
		private Handler handler;

		public TaskWithResult(Handler handler, ImgTask imgTask) {
			this.imgTask = imgTask;
			this.handler = handler;
		}

		@Override
		public String call() throws Exception {
			Message msg = new Message();
			msg.obj = getBitmap(imgTask);
			if (msg.obj != null) {
				handler.sendMessage(msg);
			}
			// The URL is the Future's value; loadImage discards the Future, so it is never read.
			return imgTask.url;
		}
	}

	/**
	 * Holds one request; an anim_src above 0 makes it display through AnimHp, while 0 or null sets
	 * the bitmap directly.
	 */
	class ImgTask {
		ImageView imageView;
		String url;
		Integer fail_img;
		Integer anim_src;
	}
}
