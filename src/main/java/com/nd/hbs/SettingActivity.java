/*
 * Builds the settings screen: footer and header, logout, cache clearing, a notification on/off
 * switch and links to other screens. initG runs from onResume rather than onCreate. Each time the
 * screen returns to the foreground, the views are looked up again, a fresh ServiceManager is
 * created and listeners are reattached. The logout button and switch image then reflect the
 * current login state and stored preference. The shared clickListener routes the navigation rows
 * by view id.
 */
package com.nd.hbs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nd.common.UiHp;
import com.nd.hbr.androidpn.client.ServiceManager;
import com.nd.hbr.service.ApkSharedPreferences;
import com.nd.hbr.service.ApkVersionUpdateNewSv;
import com.nd.hbs.bll.UserAccountBll;
import com.nd.hbs.information.TopicAdapter;
import com.nd.hbs.sqlite.cache.CacheContext;
import com.nd.hbs.ui.FootNew;
import com.nd.hbs.ui.TopInclude;

import java.io.File;

public class SettingActivity extends BaseActivity {
	SettingViews views = new SettingViews();

	/**
	 * Shared by the suggest, about, notice, welcome and update rows; it dispatches on the clicked
	 * view's id, so any other id does nothing.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id_setting.rly_suggest:
				intent.setClass(SettingActivity.this, SuggestActivity.class);
				startActivity(intent);
				break;
			case R.id_setting.rly_about:
				intent.setClass(SettingActivity.this, AboutActivity.class);
				startActivity(intent);
				break;
			case R.id_setting.rly_notice:
				intent.setClass(SettingActivity.this, NoticeActivity.class);
				startActivity(intent);
				break;
			case R.id_setting.rly_welcome:
				intent.setClass(SettingActivity.this, WelcomeActivity.class);
				startActivity(intent);
				break;
			case R.id_setting.rly_update:
				// The update row starts a version check instead of opening a screen.
				new ApkVersionUpdateNewSv(SettingActivity.this).checkUpdate(true);
				break;

			}
		}
	};

	void initG() {
		FootNew foot = new FootNew(this);
		foot.init();
		TopInclude top = new TopInclude(this);
		top.initSetting();

		// Recreated on each resume; the switch listener below starts or stops the notification
		// service through this instance.
		views.serviceManager = new ServiceManager(this);
		views.serviceManager.setNotificationIcon(R.drawable.ic_launcher_3);

		views.btn_confirm = (Button) findViewById(R.id_setting.btn_confirm);

		// Logout is offered only while logged in; otherwise the button is hidden and gets no
		// listener.
		if (!UserAccountBll.Islogin(this)) {
			views.btn_confirm.setVisibility(View.GONE);
		} else {
			views.btn_confirm.setVisibility(View.VISIBLE);
			views.btn_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the activity list to the logout helper, then shows a toast and closes
					// this screen.
					UserAccountBll.LoginOutAndGotoLogin(SettingActivity.this,
							SettingActivity.sAllActivity);
					UiHp.toastLong(SettingActivity.this, "退出成功");
					finish();
				}
			});
		}

		// 当设置里点击清除缓存时,先删除本地保存的 话题缓存数据
		views.rly_clearcache = (RelativeLayout) findViewById(R.id_setting.rly_clearcache);
		views.rly_clearcache.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears, in order, the in-memory topic logo map, every entry in the app's shared
				// preferences, the CacheContext store and the saved auth_tencent.dat file.
				TopicAdapter.cacheLogoMap.clear();
				ApkSharedPreferences.getSharedPreferences(SettingActivity.this)
						.edit().clear().commit();
				CacheContext ccCacheContext = new CacheContext(SettingActivity.this);
				ccCacheContext.clearAll();
				// 删除登录文件
				try {
					String dirPath = SettingActivity.this.getFilesDir()
							.getAbsolutePath();
					// A missing file makes delete() return false and any exception is ignored, so
					// the completion toast is shown either way.
					File file = new File(dirPath + File.separator
							+ "auth_tencent.dat");
					file.delete();
				} catch (Exception e) {
				}
				Toast.makeText(SettingActivity.this, "缓存清除完成!", Toast.LENGTH_SHORT)
						.show();
			}
		});
		views.rly_pf = (RelativeLayout) findViewById(R.id_setting.rly_pf);
		views.rly_suggest = (RelativeLayout) findViewById(R.id_setting.rly_suggest);
		views.rly_notice = (RelativeLayout) findViewById(R.id_setting.rly_notice);
		views.rly_about = (RelativeLayout) findViewById(R.id_setting.rly_about);
		views.rly_ts = (RelativeLayout) findViewById(R.id_setting.rly_ts);
		views.rly_welcome = (RelativeLayout) findViewById(R.id_setting.rly_welcome);
		views.rly_update = (RelativeLayout) findViewById(R.id_setting.rly_update);

		views.rly_suggest.setOnClickListener(clickListener);
		views.rly_about.setOnClickListener(clickListener);
		views.rly_notice.setOnClickListener(clickListener);
		views.rly_welcome.setOnClickListener(clickListener);
		views.rly_update.setOnClickListener(clickListener);

		views.noticeView = (ImageView) findViewById(R.id_setting.notice_suggest);

		// An empty stored value shows the on image; any other value shows the off image.
		if ("".equals(new ApkSharedPreferences(SettingActivity.this)
				.getNotificationService())) {
			views.noticeView.setImageResource(R.drawable.btn_switchon);
		} else {
			views.noticeView.setImageResource(R.drawable.btn_switchoff);
		}

		views.noticeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 获取预设参数类
				ApkSharedPreferences apkShare = new ApkSharedPreferences(
						SettingActivity.this);
				// Each tap reads the stored value again and flips the image, the preference and
				// the service together. An empty value means save, show the off image and start
				// the service; otherwise remove, show the on image and stop it.
				ImageView button = (ImageView) v;

				// 判断一下打开通知为on还是off
				if ("".equals(apkShare.getNotificationService())) {
					// 背景图片更换
					views.noticeView
							.setImageResource(R.drawable.btn_switchoff);
					// 在preference里面保存通知设置
					apkShare.saveNotificationService();
					// 启动通知服务
					views.serviceManager.startService();
				} else {
					// 背景图片更换
					views.noticeView
							.setImageResource(R.drawable.btn_switchon);
					// 在preference里面移除通知设置
					apkShare.removeNotificationService();
					// 停止通知服务
					views.serviceManager.stopService();
				}
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting);
	}

	/**
	 * Runs initG on every resume so login state and the notification switch are refreshed after
	 * returning from other screens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initG();
	}

	/**
	 * Widget holder refilled by initG on each resume, plus the ServiceManager used by the
	 * notification switch.
	 */
	class SettingViews {

		Button btn_confirm;
		RelativeLayout rly_pf, rly_ts, rly_clearcache, rly_suggest,
				rly_notice, rly_about, rly_welcome, rly_update;
		ServiceManager serviceManager;
		ImageView noticeView;
	}
}
