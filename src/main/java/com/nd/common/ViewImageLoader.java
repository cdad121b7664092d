/*
 * Loads an image from a URL into a View's background or an ImageView without blocking the caller.
 * Each request becomes an ImgTask, which loadImage submits to a fixed thread pool as a
 * TaskWithResult paired with a TaskHandler. The worker runs getBitmap, which tries the memory
 * cache, then the file cache when needfromFile is set, then the network, and fills the caches with
 * what it finds. The handler receives the bitmap and setImg applies it. One shared instance holds
 * the pool and both caches.
 */
package com.nd.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * view图片异步加载
 */
public class ViewImageLoader {
	
	private ImageMemoryCache memoryCache;			//缓存
	private ImageFileCache fileCache;
	
	private ExecutorService executorService;			//线程池
	
	private Boolean needfromFile = false;		//是否是读取文件缓存
	
	private Context mContext;
	
	private static ViewImageLoader instance;
	
	private ViewImageLoader(Context cxt) {
        int cpuNums = Runtime.getRuntime().availableProcessors();
        // Pool size is the processor count plus one, e.g. 4 cores give 5 worker threads; further
        // tasks wait in the queue.
        executorService = Executors.newFixedThreadPool(cpuNums + 1);
        
        memoryCache = new ImageMemoryCache(cxt);
        fileCache = new ImageFileCache();

        mContext = cxt;
	}
	
	/**
	 * Returns the one shared loader; only the Context from the first call is kept, and later
	 * contexts are ignored.
	 */
	public static ViewImageLoader getInstance(Context cxt){
		if(instance==null){
			instance = new ViewImageLoader(cxt);
		}
		return instance;
	}
	
	public void loadViewDrawable(View view,String imgUrl) {
		
		ImgTask imgTask = new ImgTask();
		imgTask.view=view;
		imgTask.IsBackgr=false;
		imgTask.fail_img=0;
		imgTask.loading_img=0;
		imgTask.url=imgUrl;
		
		loadImage(imgTask);
	}
	
	public void loadViewDrawable(ImageView imageView,String imgUrl) {
		
		ImgTask imgTask = new ImgTask();
		imgTask.imageView=imageView;
		imgTask.IsBackgr=false;
		imgTask.fail_img=0;
		imgTask.loading_img=0;
		imgTask.url=imgUrl;
		
		loadImage(imgTask);
	}

	
	private void loadImage(ImgTask imgTask) {
		// The handler is built here on the caller's thread, so its messages, and thus setImg, run
		// on that thread's Looper while the worker only computes the bitmap.
		executorService.submit(new TaskWithResult(new TaskHandler(imgTask), imgTask));
	}
	
	private Bitmap getBitmap(ImgTask imgTask) {

		String url = imgTask.url;
		// 先从内存缓存中获取，如果没有就尝试从文件获取，文件也没有就从网络获取
		Bitmap bitmap = memoryCache.getBitmapFromCache(url);
		if(null==bitmap){
			if(needfromFile){
				bitmap = fileCache.getImage(url);
			}
			
			if(null==bitmap){
				bitmap = ImageGetFromHttp.downloadBitmap(url);
				if (null != bitmap) {
					if(needfromFile){
						fileCache.saveBitmap(bitmap, url);
					}
					memoryCache.addBitmapToCache(url, bitmap);
				}
			}else{
				// A file-cache hit is copied into the memory cache so the next request for the
				// same URL skips the disk.
				memoryCache.addBitmapToCache(url, bitmap);
			}
		}
		if(null==bitmap){
			// When every source fails, the fail_img resource is decoded instead; both public entry
			// points set it to 0.
			bitmap=BitmapFactory.decodeResource(mContext.getResources(), imgTask.fail_img);
		}

		return bitmap;
	}


	private class TaskWithResult implements Callable<String> {

		private Handler handler;
		private ImgTask imgTask;

		public TaskWithResult(Handler handler,ImgTask imgTask) {
			this.imgTask = imgTask;
			this.handler = handler;
		}

		@Override
		public String call() throws Exception {

			android.os.Message msg = new android.os.Message();
			msg.obj = getBitmap(imgTask);
			// A null bitmap sends no message, so the target view keeps its current image.
			if (null != msg.obj) {
				handler.sendMessage(msg);
			}
			return imgTask.url;
		}
	}

	private class TaskHandler extends Handler {
		
		ImgTask imgTask;
		
		public TaskHandler(ImgTask imgTask) {
			this.imgTask=imgTask;
		}

		@Override
		public void handleMessage(android.os.Message msg) {

			if (null != msg.obj) {
				Bitmap bitmap = (Bitmap) msg.obj;
				setImg(imgTask, bitmap);
			}

		}
	}
	
	private void setImg(ImgTask imgTask,int imgrsid) {

		if(imgrsid>0){
			if(null!=imgTask.view){
				imgTask.view.setBackgroundResource(imgrsid);
			}else{
				if(imgTask.IsBackgr){
					imgTask.imageView.setBackgroundResource(imgrsid);
				}else{
					imgTask.imageView.setImageResource(imgrsid);
				}
			}
		}
	}
	private void setImg(ImgTask imgTask,Bitmap bitmap) {

		if(bitmap!=null){
			if(null!=imgTask.view){
				imgTask.view.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}else{
				if(imgTask.IsBackgr){
					imgTask.imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}else{
					imgTask.imageView.setImageBitmap(bitmap);
				}
			}
		}
	}




	/**
	 * Per-request state: each public method sets exactly one of view or imageView, and IsBackgr
	 * only matters for imageView.
	 */
	class ImgTask{
		ImageView imageView;
		View view;
		
		Boolean IsBackgr; 							//是否是设置背景

		Integer loading_img;						//正在加载
		Integer fail_img;								//加载失败
		String url;
	}
}
