/*
 * Keeps one QueryNoticeThread running for the life of the service: onCreate builds it on the
 * application context, onStart starts it if it is not alive, and onDestroy stops it through
 * stopCurrent.
 */
package com.nd.hbr.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 
 * 通知提醒自动查询间隔
 * 
 */
public class AutoQueryNoticeService extends Service {

	/**
	 * 通知提醒线程
	 */
	private QueryNoticeThread thread;

	/**
	 * 绑定
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	/**
	 * 创建服务
	 */
	@Override
	public void onCreate() {
		System.out.println("service onCreate");
		Context content = this.getApplicationContext();
		thread = new QueryNoticeThread(content);
	}

	/**
	 * 销毁服务
	 */
	@Override
	public void onDestroy() {
		System.out.println("service onDestroy");
		if (thread != null && thread.isAlive()) {
			thread.stopCurrent();
		}
	}

	/**
	 * 服务开始执行
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		System.out.println("service onStart");
		if (!thread.isAlive()) {
			thread.start();
		}
	}

}
