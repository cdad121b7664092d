/*
 * Base class for the app's screens. It keeps a static stack of live activities and a static list
 * of XMPP connections, and uses them to close screens on back, to clear the stack when the portal
 * screen opens, and to end the app from the menu. Each screen adds itself in onCreate and removes
 * itself in onDestroy, so the last element of sAllActivity is the newest live screen. It also
 * passes pause and resume to MobclickAgent, calls UserAccountBll.LoginRequest on every resume and
 * supplies the update/exit options menu.
 */
package com.nd.hbs;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import com.nd.common.MLog;
import com.nd.hbr.service.ApkVersionUpdateNewSv;
import com.nd.hbs.bll.UserAccountBll;
import com.nd.hbs.ui.Foot;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.jivesoftware.smack.XMPPConnection;

/**
 * 基类Activity
 * 
 */
public class BaseActivity extends ActivityGroup {
	/**
	 * 所有Connection
	 */
	public static final List<XMPPConnection> connections = new ArrayList<XMPPConnection>();
	/**
	 * 所有Activity
	 */
	public static List<Activity> sAllActivity = new ArrayList<Activity>();
	/**
	 * 页脚
	 */
	Foot foot;// 页脚
	/**
	 * Activity是否开启
	 */
	public Boolean superIsOpened = false;
	/**
	 * 是否需要关闭Activity
	 */
	private boolean needShutDown = false;
	/**
	 * 退出时使用
	 */
	private int cnt = 0;
	/**
	 * 处理Handler
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs 2000 ms after each back press on the portal and resets the press count, so the
			// two presses only exit when close together.
			cnt = 0;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 关闭其它Activity
		Iterator<Activity> iterator = sAllActivity.iterator();
		// Opening the portal finishes and drops every tracked activity first, so the portal ends
		// up as the only entry in the stack.
		if (this instanceof PortalActivity) {
			while (iterator.hasNext()) {
				Activity activity = iterator.next();
				activity.finish();
				// Removing through the iterator avoids a ConcurrentModificationException while
				// walking the list.
				iterator.remove();
			}
		}
		sAllActivity.add(this);
		for (int x = 0; x < sAllActivity.size(); x++) {
			MLog.d("ACTIVITY",
					sAllActivity.get(x).getComponentName().getClassName());
		}
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		// 标识打开的activity.
		superIsOpened = true;
	}

	/**
	 * 加载布局
	 */
	public void layout(int layout) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.foot, null);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * 暂停，使日志生效此功能
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 开始，使日志生效此功能
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		UserAccountBll.LoginRequest(this, superIsOpened);
	}

	/**
	 * 关闭Activity
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// remove(this) does nothing harmful when onKeyDown has already taken this screen off the
		// stack.
		sAllActivity.remove(this);
	}

	/**
	 * 退出
	 */
	public void exit() {
		new AlertDialog.Builder(BaseActivity.this)
				.setTitle(R.string.sys_tips)
				.setMessage(R.string.menu_exittip)
				.setPositiveButton(R.string.sys_submit,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int arg1) {
								dialog.dismiss();
								for (Activity activity : sAllActivity) {
									activity.finish();
								}
								sAllActivity.clear();
								for (XMPPConnection conn : connections) {
									if (conn != null && conn.isConnected()) {
										conn.disconnect();
									}
								}
								connections.clear();
								// Every tracked screen is finished and every connected XMPP
								// connection is disconnected before the process ends with status
								// 10.
								System.exit(10);
							}
						})
				.setNegativeButton(R.string.sys_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int arg1) {
								dialog.dismiss();
								BaseActivity.this.closeOptionsMenu();
							}
						}).show();
	}

	/**
	 * 强制退出
	 */
	public void forceExit() {
		for (Activity activity : sAllActivity) {
			activity.finish();
		}
		sAllActivity.clear();
		for (XMPPConnection conn : connections) {
			if (conn != null && conn.isConnected()) {
				conn.disconnect();
			}
		}
		connections.clear();
		System.exit(10);
	}

	/**
	 * 菜单加载
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The five listed activity types get neither menu item, and onOptionsItemSelected skips
		// the same five types.
		if (!(this instanceof DocRecTimeActivity)
				&& !(this instanceof DocRecActivity)
				&& !(this instanceof Search_DocActivity)
				&& !(this instanceof Search_HospActivity)
				&& !(this instanceof Search_SectionActivity)) {
			menu.add(0, 1, 0, R.string.soft_update_chech);
			menu.add(0, 2, 0, R.string.menu_exit);
		}
		return true;
	}

	/**
	 * 菜单点击事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		if (!(this instanceof Search_DocActivity)
				&& !(this instanceof Search_HospActivity)
				&& !(this instanceof Search_SectionActivity)
				&& !(this instanceof DocRecTimeActivity)
				&& !(this instanceof DocRecActivity)) {
			switch (item.getItemId()) {
			case 1:
				ApkVersionUpdateNewSv apkvus = new ApkVersionUpdateNewSv(this);
				apkvus.checkUpdate(true);
				break;

			case 2:
				exit();
				break;
			}
		}
		return true;
	}

	@Override
	public void closeOptionsMenu() {
		super.closeOptionsMenu();
	}

	/**
	 * 退出时效果
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.push_right_out);
	}

	/**
	 * 按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key acts on the top of the stack, not necessarily on this instance.
			int max_pos = sAllActivity.size() - 1;
			Activity a = sAllActivity.get(max_pos);
			if (a != null) {
				if (a instanceof PortalActivity) {
					Toast.makeText(getApplicationContext(), "再按一次退出挂号助手",
							Toast.LENGTH_SHORT).show();
					// First press: cnt becomes 1 and a reset is queued for 2000 ms later. A second
					// press before that reset makes cnt 2, which exits; a press after the reset
					// starts again at 1.
					cnt++;
					mHandler.sendEmptyMessageDelayed(0, 2000);
					if (cnt > 1) {
						cnt = 0;
						a.finish();
						sAllActivity.remove(max_pos);
						System.exit(0);
					}

				} else {
					a.finish();
					sAllActivity.remove(max_pos);
				}
			}
			for (int x = 0; x < sAllActivity.size(); x++) {
				MLog.d("ACTIVITY",
						sAllActivity.get(x).getComponentName().getClassName());
			}
			// Returns false without calling super, so the inherited back handling is not run for
			// this key.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs r on the UI thread and returns once it has run, so that a worker thread can refill a
	 * list that an adapter shows and then go on reading it.
	 */
	protected void runOnUiThreadAndWait(Runnable r) {
		// When called on the UI thread, runOnUiThread runs the task at once, so get returns
		// without blocking. An exception from r or an interruption is only printed, so the caller
		// cannot tell whether r completed.
		FutureTask<Void> task = new FutureTask<Void>(r, null);
		runOnUiThread(task);
		try {
			task.get();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
