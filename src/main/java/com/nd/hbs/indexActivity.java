/*
 * Runs the launch screen: it makes sure the push notification service is running, shows a guide
 * gallery on the first launch, and asks the server whether an upgrade is mandatory. A mandatory
 * upgrade shows a dialog that either updates or finishes the activities in
 * BaseActivity.sAllActivity and exits. Otherwise runSystem records an analytics entry, caches
 * system images in the application object, and opens PortalActivity once the screen has been up at
 * least two seconds. G carries views and flags between onCreate, the gallery listeners and the
 * worker thread.
 */
package com.nd.hbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.reflect.TypeToken;
import com.nd.common.ApkHp;
import com.nd.common.DateHp;
import com.nd.common.MLog;
import com.nd.common.NetHp;
import com.nd.common.Result;
import com.nd.hbr.androidpn.client.ServiceManager;
import com.nd.hbr.custom.IndexGalleryAdapter;
import com.nd.hbr.service.ApkSharedPreferences;
import com.nd.hbr.service.AppParam;
import com.nd.hbr.service.AsyncRequest;
import com.nd.hbs.bll.AnalyticsBll;
import com.nd.hbs.bll.SysImageBll;
import com.nd.hbs.en.SysImageEn;
import com.nd.hbs.en.ValEn;
import com.nd.hbs.ui.ForceUpdateDialog;
import com.nd.hbs.ui.IndexGallery;
import com.nd.hbs.ui.LoadMask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class indexActivity extends BaseActivity {
	private LoadMask mask;
	/**
	 * Holds the views and flags read by listeners and background threads; initG must run after
	 * setContentView so the view lookups succeed.
	 */
	public G g = new G();

	/**
	 * 初始化全局参数
	 */
	void initG() {
		g.igl_guide = (IndexGallery) findViewById(R.id_index.igl_guide);
		g.rly_default = (RelativeLayout) findViewById(R.id_index.rly_default);
		g.rly_guide = (RelativeLayout) findViewById(R.id_index.rly_guide);
		g.mLocClient = ((AppParam) getApplication()).mLocationClient;
	}

	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index);
		initG();
		// 通知服务
		final ApkSharedPreferences apkShare = new ApkSharedPreferences(this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// An empty stored flag means the service has not been recorded yet: if it is
				// already running, only the flag is saved. Once the flag is stored, a stopped
				// service is restarted with the launcher icon for its notifications.
				if ("".equals(apkShare.getNotificationService())) {
					if (ApkHp
							.systemServiceIsStarting(
									indexActivity.this,
									"com.nd.hbr.androidpn.client.NotificationService")) {
						apkShare.saveNotificationService();
					}
				} else {
					if (!ApkHp
							.systemServiceIsStarting(
									indexActivity.this,
									"com.nd.hbr.androidpn.client.NotificationService")) {
						ServiceManager serviceManager = new ServiceManager(
								indexActivity.this);
						serviceManager
								.setNotificationIcon(R.drawable.ic_launcher_3);
						serviceManager.startService();
					}
				}
			}

		}).start();

		// On first launch the guide replaces the default screen, and the flag is cleared at once
		// so later launches skip it.
		if (apkShare.getIsfirstOpen()) {
			g.isfirstOpen = true;
			g.rly_default.setVisibility(View.GONE);
			g.rly_guide.setVisibility(View.VISIBLE);
			apkShare.setIsfirstOpen(false);
			g.indexGalleryAdapter = new IndexGalleryAdapter(this);
			g.igl_guide.setAdapter(g.indexGalleryAdapter);
			g.igl_guide
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							// Page dots follow the selection only after the upgrade check has let
							// startup continue.
							if (g.canMove) {
								g.indexGalleryAdapter.initDot(arg2);
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}

					});
			g.igl_guide
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
						}
					});
		} else {
			g.rly_default.setVisibility(View.VISIBLE);
			g.rly_guide.setVisibility(View.GONE);
		}
		mask = new LoadMask(this, "初始化中...", R.drawable.loading,
				g.rly_guide);
		new AsyncRequest(this, new AsyncRequest.RequestCallBack() {
			@Override
			public void loadBefore() {
			}

			@Override
			public Result<?> loadData(AsyncRequest.Params params) {
				// loadData only fills params with the action path and the ValEn type used to parse
				// the reply, and returns null.
				params.setAction("Check/forcedupgrade");
				TypeToken<ValEn> typeToken = new TypeToken<ValEn>() {
				};
				params.setTypeCls(typeToken);
				return null;
			}

			@Override
			public void loadAfter(final Result<?> result) {
				final Result<ValEn> iresult = (Result<ValEn>) result;
				if (iresult.getR()) {
					int value = iresult.getT().getVal();
					// A value of 1 means the upgrade is mandatory; any other value, or a failed
					// request, lets startup continue.
					if (value == 1) {
						ForceUpdateDialog dialog = new ForceUpdateDialog(
								indexActivity.this, R.style.dialog_force);
						dialog.show();
						dialog.setBtnClickListener(new ForceUpdateDialog.BtnClickListener() {

							@Override
							public void click(ForceUpdateDialog dialog,
									Button btn) {
								if (btn.getId() == R.id_upnotice.btn_confirm) {
									dialog.update(iresult.getT());
								} else if (btn.getId() == R.id_upnotice.btn_cancle) {
									// Declining the upgrade finishes every activity registered in
									// sAllActivity, empties the list and ends the process with
									// status 10.
									for (Activity activity : BaseActivity.sAllActivity) {
										activity.finish();
									}
									BaseActivity.sAllActivity.clear();
									System.exit(10);
									return;
								} else if (btn.getId() == R.id_upnotice.btn_kill) {
									for (Activity activity : BaseActivity.sAllActivity) {
										activity.finish();
									}
									BaseActivity.sAllActivity.clear();
									System.exit(10);
									return;
								}
							}
						});

						// Dismissing the dialog ends the app the same way as declining.
						dialog.setCancle(new ForceUpdateDialog.Icancle() {

							@Override
							public void setCancle() {
								for (Activity activity : BaseActivity.sAllActivity) {
									activity.finish();
								}
								BaseActivity.sAllActivity.clear();
								System.exit(10);
							}
						});
					} else {
						g.canMove = true;
						runSystem();
					}
				} else {
					// On a failed check the error message is shown but startup still proceeds.
					Toast.makeText(indexActivity.this, iresult.getMsg(),
							Toast.LENGTH_SHORT).show();
					g.canMove = true;
					runSystem();
				}
			}

		}, true).request();
	}

	private void runSystem() {
		final Intent localIntent = new Intent(indexActivity.this,
				PortalActivity.class);
		// Analytics and the image list are fetched on a worker thread; the time they take counts
		// toward the minimum splash time.
		new Thread(new Runnable() {
			@Override
			public void run() {
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Calendar fCalendar = Calendar.getInstance();
				Date fNow = fCalendar.getTime();
				AnalyticsBll analyticsBll = new AnalyticsBll(indexActivity.this);
				String imsi = ApkHp.getPhoneIMEIorESN(indexActivity.this);
				String ip = NetHp.getLocalIpAddress(indexActivity.this);
				MLog.i("HYXLOG", imsi + ":" + ip);
				// The analytics record is the device identifier and local IP joined by a colon.
				analyticsBll.Insert(imsi + ":" + ip);

				SysImageBll sysImageBll = new SysImageBll(indexActivity.this);
				Result<List<SysImageEn>> sysResult = sysImageBll
						.GetListCache();
				// The system images reach AppParam only when the cached list is returned
				// successfully.
				if (sysResult.getR()) {
					((AppParam) indexActivity.this.getApplicationContext())
							.setSysImages(sysResult.getT());
				}
				Calendar sCalendar = Calendar.getInstance();
				Date sNow = sCalendar.getTime();
				long miliseconds = 0;
				miliseconds = DateHp.subDateMilisecond(fNow, sNow);
				// 启动页至少显示2秒
				if (2000 - miliseconds > 0) {
					// If loading took 500 ms, the timer fires after 2000 - 500 = 1500 ms, so the
					// splash stays up two seconds in total; past 2000 ms the portal opens at once.
					final Timer timer = new Timer();
					TimerTask tast = new TimerTask() {
						public void run() {
							timer.cancel();
							// On first launch the guide stays on screen and the portal is not
							// opened automatically.
							if (!g.isfirstOpen) {
								startActivity(localIntent);
								finish();
							}
						}
					};
					timer.schedule(tast, 2000 - miliseconds);
				} else {
					if (!g.isfirstOpen) {
						startActivity(localIntent);
						finish();
					}
				}
			}
		}).start();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 设置是否使用gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("gcj02");// 返回的定位结果坐标类型
		option.setScanSpan(120000);// 设置发起定位请求的间隔时间
		option.disableCache(true);// 禁止启用缓存定位
		option.setPoiNumber(0); // 最多返回POI个数
		option.setOpenGps(false); // 是否打开gps进行定位
		option.setPoiDistance(1000); // poi查询距离
		option.setPoiExtraInfo(true); // 是否需要POI的电话和地址等详细信息
		g.mLocClient.setLocOption(option);
	}

	public class G {
		RelativeLayout rly_default;
		RelativeLayout rly_guide;
		public IndexGallery igl_guide;
		IndexGalleryAdapter indexGalleryAdapter;
		/**
		 * 是否第一次打开
		 */
		Boolean isfirstOpen = false;
		Boolean mIsStart = false;
		LocationClient mLocClient;
		boolean canMove = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		// Back is routed to exit_main instead of super; other keys keep the default handling.
		case KeyEvent.KEYCODE_BACK:
			exit_main();
			result = false;

			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	Boolean isExit = false;
	/**
	 * Runs 2000 ms after the first back press and clears isExit, closing the window for a
	 * confirming second press.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}

	};

	public void exit_main() {
		// A second back press within two seconds finishes all registered activities and ends the
		// process with status 0; the first press only sets isExit and shows a hint.
		if (isExit) {
			for (Activity activity : BaseActivity.sAllActivity) {
				activity.finish();
			}
			BaseActivity.sAllActivity.clear();
			System.exit(0);
		} else {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出挂号助手",
					2000).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		}
	}
}
