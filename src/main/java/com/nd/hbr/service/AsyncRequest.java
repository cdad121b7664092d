/*
 * Runs one background request on its own thread and reports back to a RequestCallBack on the
 * thread that built the object. run posts loadBefore, then calls loadData with the shared Params
 * on the worker. When autoLoad is set, the Params that loadData filled pick an HttpSv call whose
 * result replaces loadData's return value, and the final Result is posted to loadAfter. loadData
 * runs just before the HTTP call reads params, so that is where the callback fills them.
 */
package com.nd.hbr.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.nd.common.Result;

import java.util.HashMap;

/**
 * 异步请求方法
 * 
 */
public class AsyncRequest implements Runnable {

	/**
	 * 消息：请求开始前
	 */
	private static final int BEFORE = 2;

	/**
	 * 消息：请求完成后
	 */
	private static final int AFTER = 3;

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 请求回调对象
	 */
	private RequestCallBack requestCallBack;

	/**
	 * 参数集
	 */
	private Params params = new Params();

	/**
	 * 自动加载数据性
	 */
	private boolean autoLoad = false;

	/**
	 * 线程对象
	 */
	private Thread thread;

	/**
	 * UI线程处理对象
	 */
	final RequestUIHandler handler;

	/**
	 * 是否已经完成
	 */
	private boolean finish = false;

	/**
	 * 提交方式
	 */
	public enum Method {
		POST, GET
	}

	/**
	 * Only STRING and JSON select an HTTP call in run; INT leaves the result from loadData
	 * unchanged.
	 */
	public enum Type {
		STRING, JSON, INT
	}

	/**
	 * 请求需要使用的参数容器
	 * 
	 */
	public class Params {

		/**
		 * 结果数据格式
		 */
		private Type format = Type.JSON;

		/**
		 * 请求方式，GET/POST
		 */
		private Method method = Method.GET;

		/**
		 * url协议
		 */
		private int scheme;

		/**
		 * Action后面的Url路径
		 */
		private String action;

		/**
		 * 封装结果类型
		 */
		private TypeToken<?> typeCls;

		/**
		 * URL中的参数集合
		 */
		private HashMap map;

		public Method getMethod() {
			return method;
		}

		public void setMethod(Method method) {
			this.method = method;
		}

		public Type getFormat() {
			return format;
		}

		public void setFormat(Type format) {
			this.format = format;
		}

		public int getScheme() {
			return scheme;
		}

		public void setScheme(int scheme) {
			this.scheme = scheme;
		}

		public String getAction() {
			return action;
		}

		public void setAction(String action) {
			this.action = action;
		}

		public TypeToken<?> getTypeCls() {
			return typeCls;
		}

		public void setTypeCls(TypeToken<?> typeCls) {
			this.typeCls = typeCls;
		}

		public HashMap getMap() {
			return map;
		}

		public void setMap(HashMap map) {
			this.map = map;
		}

	}

	/**
	 * 请求回调对象
	 * 
	 */
	public interface RequestCallBack {
		/**
		 * 请求开始
		 */
		public void loadBefore();

		/**
		 * 加载数据方法
		 */
		public Result<?> loadData(Params params);

		/**
		 * 加载完成回调方法
		 */
		public void loadAfter(Result<?> result);
	}

	/**
	 * 
	 * UI线程回调方法
	 */
	public final class RequestUIHandler extends Handler {

		/**
		 * Runs on the Looper of the thread that created the AsyncRequest; message codes other than
		 * BEFORE and AFTER are ignored.
		 */
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case BEFORE:
				requestCallBack.loadBefore();
				break;
			case AFTER:
				requestCallBack.loadAfter((Result<?>) msg.obj);
				break;
			}
		}

	}

	/**
	 * The Handler is created here, so the constructor must run on a thread with a Looper, normally
	 * the UI thread; the worker Thread is made once, so request can be called only once per
	 * instance, as Thread.start throws on a second call.
	 */
	public AsyncRequest(Context context, RequestCallBack requestCallBack) {
		this.context = context;
		this.autoLoad = false;
		this.requestCallBack = requestCallBack;
		this.thread = new Thread(this);
		this.handler = new RequestUIHandler();
	}

	public AsyncRequest(Context context, RequestCallBack requestCallBack,
			boolean autoLoad) {
		this.context = context;
		this.autoLoad = autoLoad;
		this.requestCallBack = requestCallBack;
		this.thread = new Thread(this);
		this.handler = new RequestUIHandler();
	}

	/**
	 * start
	 */
	public void request() {
		this.thread.start();
	}

	@Override
	public void run() {

		if (requestCallBack != null) {
			// 回调方法被调用
			Message msg = handler.obtainMessage();
			msg.what = BEFORE;
			handler.sendMessage(msg);

			// Without autoLoad this is the final result; with autoLoad this call is where the
			// callback fills params, and its return value survives only for the INT format.
			Result<?> result = requestCallBack.loadData(this.params);

			// 如果自动管理，则进行请求
			if (this.autoLoad) {
				HttpSv httpSv = new HttpSv(context);
				// A scheme of 0, the int default, keeps whatever scheme HttpSv starts with.
				if (params.getScheme() != 0)
					httpSv.setScheme(params.getScheme());

				String action = params.getAction();
				HashMap param = params.getMap();

				// 根据解析的类型去请求数据解析方法
				switch (params.getFormat()) {
				case STRING:
					// api提交的方式
					switch (params.getMethod()) {
					case POST:
						result = httpSv.HbsPostNotJson(params.getTypeCls(), action, param);
						break;
					case GET:
						result = httpSv.HbsGetNotJson(params.getTypeCls(), action, param);
						break;
					}
					break;
				case JSON:
					// api提交的方式
					switch (params.getMethod()) {
					case POST:
						result = httpSv.HbsPost(params.getTypeCls(), action, param);
						break;
					case GET:
						result = httpSv.HbsGet(params.getTypeCls(), action, param);
						break;
					}
					break;
				}
			}

			// 回调方法被调用
			msg = handler.obtainMessage();
			// loadAfter receives this as msg.obj, and it is null when loadData returned null and
			// no HTTP call replaced it.
			msg.obj = result;
			msg.what = AFTER;
			handler.sendMessage(msg);
		}
	}

}
