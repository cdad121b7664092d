/*
 * Renders the same bottom tab bar, but binds to widgets already present in the activity's own
 * layout through activity.findViewById instead of a popup. init maps the activity type to a
 * highlighted tab and initFoot marks it and wires the buttons. Besides search, user center and
 * settings it has an info tab that clears the activity stack back to PortalActivity, and its
 * user-center tab tries an automatic login when no session exists.
 */
package com.nd.hbs.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.hbs.BaseActivity;
import com.nd.hbs.LoginActivity;
import com.nd.hbs.NMainActivity;
import com.nd.hbs.PortalActivity;
import com.nd.hbs.R;
import com.nd.hbs.SettingActivity;
import com.nd.hbs.UserCenterActivity;
import com.nd.hbs.bll.UserAccountBll;
import com.nd.hbs.em.BarEm;
import com.nd.hbs.en.UserAccountEn;
import com.nd.hbs.indexActivity;

import java.util.Iterator;

/**
 * 底部菜单重构版
 */
public class FootNew {

	private Activity activity;

	private FootNewViews views;

	/**
	 * Lookup runs here, so the object must be created after the activity's layout is set; before
	 * that every view is null and initFoot does nothing.
	 */
	public FootNew(Activity a) {
		this.activity = a;
		getListView();
	}

	/**
	 * 
	 * 初始化
	 */
	public void init() {
		// PortalActivity maps to the INFO tab; other types match Foot.init.
		if (activity instanceof indexActivity) {
			// the index screen shows no footer
		} else if (activity instanceof NMainActivity) {

			initFoot(BarEm.SEARCH);
		} else if (activity instanceof SettingActivity) {

			initFoot(BarEm.SETTING);
		} else if (activity instanceof UserCenterActivity) {

			initFoot(BarEm.CENTER);
		} else if (activity instanceof PortalActivity) {
			initFoot(BarEm.INFO);
		} else {

			initFoot(null);
		}
	}

	private void getListView() {
		views = new FootNewViews();

		views.foot = (LinearLayout) activity
				.findViewById(R.id_foot.layout_foot);
		views.center = (ImageButton) activity
				.findViewById(R.id_foot.foot_center);
		views.setting = (ImageButton) activity
				.findViewById(R.id_foot.foot_setting);
		views.info = (ImageButton) activity
				.findViewById(R.id_foot.foot_info);
		views.yy = (ImageButton) activity
				.findViewById(R.id_foot.foot_yy);

		views.img1 = (ImageView) activity.findViewById(R.id_foot.img_1);
		views.img2 = (ImageView) activity.findViewById(R.id_foot.img_2);
		views.img3 = (ImageView) activity.findViewById(R.id_foot.img_3);
		views.img4 = (ImageView) activity.findViewById(R.id_foot.img_4);

		views.txt1 = (TextView) activity.findViewById(R.id_foot.txt_1);
		views.txt2 = (TextView) activity.findViewById(R.id_foot.txt_2);
		views.txt3 = (TextView) activity.findViewById(R.id_foot.txt_3);
		views.txt5 = (TextView) activity.findViewById(R.id_foot.txt_5);
	}

	private void initFoot(final BarEm barEm) {
		if (null != views.foot) {

			initStateImg(barEm);
			views.yy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int tag = Integer.valueOf(barEm == null ? 0 : barEm
							.ordinal());

					if (!(activity instanceof NMainActivity)) {

						Intent intentPb = new Intent();
						intentPb.setClass(activity, NMainActivity.class);
						activity.startActivity(intentPb);
					}
				}
			});
			views.center.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Also skipped on the login screen, so tapping there does not stack another
					// screen.
					if (!(activity instanceof UserCenterActivity)
							&& !(activity instanceof LoginActivity)) {

						Intent intentPb = new Intent();
						UserAccountEn session = UserAccountBll
								.getSession(activity);

						// Three outcomes: an existing session opens UserCenterActivity; no session
						// with auto-login off opens LoginActivity; with auto-login on, the session
						// is read again after the login attempt to choose between the two.
						if (session == null) {
							// 先自动登录
							if (UserAccountBll.isAutoLogin(activity)) {
								// The login call is made before UserCenterActivity starts; when it
								// fails, the login screen opens instead.
								UserAccountBll.loginAndSaveSession(activity);
								intentPb.setClass(activity, UserAccountBll
										.getSession(activity) == null ? LoginActivity.class
										: UserCenterActivity.class);
								activity.startActivity(intentPb);
							} else {
								intentPb.setClass(activity, LoginActivity.class);
								activity.startActivity(intentPb);
							}
						} else {
							intentPb.setClass(activity, UserCenterActivity.class);
							activity.startActivity(intentPb);
						}

					}
				}
			});
			views.setting.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!(activity instanceof SettingActivity)) {
						Intent intentPb = new Intent();
						intentPb.setClass(activity, SettingActivity.class);
						activity.startActivity(intentPb);

					}
				}
			});
			views.info.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// finish every open activity except the portal
					int indexsCount = 0;
					// Entries are removed through the iterator so the collection is not modified
					// behind the loop. The current activity is finished too when it is in the
					// list.
					if (BaseActivity.sAllActivity != null) {
						Iterator<Activity> it = BaseActivity.sAllActivity
								.iterator();
						while (it.hasNext()) {
							Activity a = it.next();
							if (a instanceof PortalActivity) {
								indexsCount = 1;
							} else {
								a.finish();
								it.remove();
							}
						}
					}
					// The flag becomes 1 if any PortalActivity survives the sweep, which then lies
					// under the finished screens, so no new one is started. For a list of Portal,
					// NMain and Setting, the last two finish and nothing launches; without a
					// portal a new PortalActivity starts.
					if (indexsCount == 0) {
						Intent intentPb = new Intent();
						intentPb.setClass(activity, PortalActivity.class);
						activity.startActivity(intentPb);
					}
				}

			});
		}
	}

	private void initStateImg(BarEm barEm) {
		// Marker mapping differs from Foot: CENTER shows img3, SETTING img4, INFO img2, SEARCH
		// img1; null gives -1 and highlights nothing.
		int fag = barEm == null ? -1 : barEm.ordinal();
		views.img1.setVisibility(View.INVISIBLE);
		views.img2.setVisibility(View.INVISIBLE);
		views.img3.setVisibility(View.INVISIBLE);
		views.img4.setVisibility(View.INVISIBLE);
		if (fag == BarEm.SEARCH.ordinal()) {
			views.img1.setVisibility(View.VISIBLE);

			views.yy.setImageResource(R.drawable.btn_index2);
			views.txt1.setTextColor(activity.getResources().getColor(
					R.color.blue));
		}
		if (fag == BarEm.CENTER.ordinal()) {
			views.img3.setVisibility(View.VISIBLE);

			views.center.setImageResource(R.drawable.bar_btn_user2);
			views.txt2.setTextColor(activity.getResources().getColor(
					R.color.blue));
		}

		if (fag == BarEm.SETTING.ordinal()) {
			views.img4.setVisibility(View.VISIBLE);

			views.setting.setImageResource(R.drawable.bar_btn_set2);
			views.txt3.setTextColor(activity.getResources().getColor(
					R.color.blue));
		}
		if (fag == BarEm.INFO.ordinal()) {
			views.img2.setVisibility(View.VISIBLE);

			views.info.setImageResource(R.drawable.bar_btn_info2);
			views.txt5.setTextColor(activity.getResources().getColor(
					R.color.blue));
		}

	}

	/**
	 * Holder for widgets found in the activity's layout; txt5 is the info tab's label.
	 */
	final class FootNewViews {

		LinearLayout foot;

		ImageButton center;

		ImageButton setting;

		ImageButton more;

		ImageButton yy;

		ImageButton info;

		ImageView img1;

		ImageView img2;

		ImageView img3;

		ImageView img4;

		TextView txt1;

		TextView txt2;

		TextView txt3;

		TextView txt5;
	}

}
