/*
 * Shows a bottom navigation bar for an activity by inflating the foot layout into a detached view
 * and displaying it in a PopupWindow anchored to the bottom of the activity's content. The
 * constructor inflates the layouts and collects their widgets into one FootViews holder. init
 * picks the highlighted tab from the activity's type and calls initFoot, which defers showing the
 * popup, marks the tab and wires click listeners that start the matching activities. The menu
 * PopupWindow is created lazily by whichever show method runs first and is then reused, so its
 * settings depend on which method created it.
 */
package com.nd.hbs.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.common.UiHp;
import com.nd.hbs.LoginActivity;
import com.nd.hbs.NMainActivity;
import com.nd.hbs.R;
import com.nd.hbs.SettingActivity;
import com.nd.hbs.UserCenterActivity;
import com.nd.hbs.bll.UserAccountBll;
import com.nd.hbs.em.BarEm;
import com.nd.hbs.indexActivity;

/**
 * 底部菜单
 */
public class Foot {

	private String sTag = "stag";

	private Activity activity;

	/**
	 * Single holder for every widget, the popup windows and the auto-hide handler and runnable;
	 * all methods share state only through it.
	 */
	private FootViews views;

	/**
	 * Inflation and widget lookup happen here, but nothing is shown or wired until init is called.
	 */
	public Foot(Activity a) {
		this.activity = a;
		getListView();
	}

	/**
	 * 
	 * 初始化
	 */
	public void init() {
		// The instanceof checks run in order, so an activity matching several types takes the
		// first branch. Any activity of an unlisted type still gets the footer, via
		// initFoot(null), with no tab highlighted.
		if (activity instanceof indexActivity) {
			// the index screen shows no footer
		} else if (activity instanceof NMainActivity) {

			initFoot(BarEm.SEARCH);
		} else if (activity instanceof SettingActivity) {

			initFoot(BarEm.SETTING);
		} else if (activity instanceof UserCenterActivity) {

			initFoot(BarEm.CENTER);
		} else {

			initFoot(null);
		}
	}

	private void getListView() {
		views = new FootViews();
		LayoutInflater mLayoutInfalter = LayoutInflater.from(activity);
		// Inflated with a null parent, so the menu is not part of the activity's layout and
		// becomes visible only through the popup window.
		views.menuView = mLayoutInfalter.inflate(R.layout.foot, null);
		views.foot = (LinearLayout) views.menuView
				.findViewById(R.id_foot.layout_foot);
		views.center = (ImageButton) views.menuView
				.findViewById(R.id_foot.foot_center);
		views.setting = (ImageButton) views.menuView
				.findViewById(R.id_foot.foot_setting);
		views.yy = (ImageButton) views.menuView
				.findViewById(R.id_foot.foot_yy);
		
		
		views.img1 = (ImageView) views.menuView.findViewById(R.id_foot.img_1);
		views.img2 = (ImageView) views.menuView.findViewById(R.id_foot.img_2);
		views.img3 = (ImageView) views.menuView.findViewById(R.id_foot.img_3);
		views.img4 = (ImageView) views.menuView.findViewById(R.id_foot.img_4);

		views.txt1 = (TextView) views.menuView.findViewById(R.id_foot.txt_1);
		views.txt2 = (TextView) views.menuView.findViewById(R.id_foot.txt_2);
		views.txt3 = (TextView) views.menuView.findViewById(R.id_foot.txt_3);

		// The small trigger layout holding img_show; the listener set here only opens the menu,
		// and initFoot replaces it with one that also schedules the auto-hide.
		views.menuPreView = mLayoutInfalter.inflate(R.layout.foot_pre, null);
		views.img_show = (ImageView) views.menuPreView
				.findViewById(R.id_foot.img_show);
		views.img_show.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMuneBottomMenu();
			}
		});

	}

	private void initFoot(final BarEm barEm) {
		// views.foot is null when the inflated layout lacks that id; then no popup is shown and no
		// listener is attached.
		if (null != views.foot) {
			// The popup is dismissed when the activity window is removed, so it does not outlive
			// the activity.
			activity.getWindow().getDecorView()
					.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

						@Override
						public void onViewAttachedToWindow(View v) {
						}

						@Override
						public void onViewDetachedFromWindow(View v) {
							if (views.menuPopupWindow != null
									&& views.menuPopupWindow.isShowing())
								views.menuPopupWindow.dismiss();
						}
					});
			// The popup is shown through a posted runnable rather than directly, then the current
			// tab is marked.
			showMuneBottomMenuPost();
			initStateImg(barEm);
			views.img_show.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showMuneBottomMenu();

					if (null == views.handler)
						views.handler = new Handler();

					if (null == views.runnable)
						views.runnable = new Runnable() {

							@Override
							public void run() {
								if (views.menuPopupWindow.isShowing()
										&& views.menuPopupWindow != null
										&& activity != null
										&& !activity.isFinishing())
									views.menuPopupWindow.dismiss();
							}
						};
					// hide the menu again after a delay
					views.handler.removeCallbacks(views.runnable);
					// The handler and runnable are created once and reused, so removeCallbacks
					// finds the earlier post. Each tap cancels the pending hide and restarts a
					// 4500 ms countdown, so tapping again at 3 s keeps the menu up until 7.5 s.
					views.handler.postDelayed(views.runnable, 4500);
				}
			});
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
					if (!(activity instanceof UserCenterActivity)) {
						Intent intentPb = new Intent();
						// Not logged in opens LoginActivity, otherwise UserCenterActivity; on
						// UserCenterActivity itself the tap does nothing.
						if (!UserAccountBll.Islogin(activity)) {
							intentPb.setClass(activity, LoginActivity.class);
							activity.startActivity(intentPb);
						} else {
							intentPb.setClass(activity,
									UserCenterActivity.class);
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
			if (views.more != null) {
				views.more.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UiHp.toastLong(activity, "该功能暂未开放，敬请期待");
					}

				});
			}
		}
	}

	private void showMuneBottomMenu() {
		// Focus, outside-touch, background and animation are set only when this method creates the
		// window; a window created by showMuneBottomMenuPost keeps none of them.
		if (null == views.menuPopupWindow) {
			views.menuPopupWindow = new PopupWindow(views.menuView,
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			views.menuPopupWindow.setFocusable(true);
			views.menuPopupWindow.setOutsideTouchable(true);
			views.menuPopupWindow.update();
			// Colour 0 gives a transparent background; on older Android versions PopupWindow needs
			// a background for outside touches to dismiss it.
			views.menuPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
			views.menuPopupWindow
					.setAnimationStyle(R.style.PopupAnimation);
		}

		// Gravity.BOTTOM with zero offsets places the full-width menu at the bottom edge of the
		// window that holds the content view.
		views.menuPopupWindow.showAtLocation(activity.getWindow()
				.getDecorView().findViewById(android.R.id.content)
				.getRootView(), Gravity.BOTTOM, 0, 0);
	}

	private void showMuneBottomMenuPost() {
		if (null != views.foot) {
			views.foot.post(new Runnable() {

				@Override
				public void run() {
					// Any exception from creating or showing the popup is swallowed, in which case
					// the menu simply does not appear.
					try {
						if (null == views.menuPopupWindow) {
							views.menuPopupWindow = new PopupWindow(
									views.menuView,
									LayoutParams.FILL_PARENT,
									LayoutParams.WRAP_CONTENT);
							views.menuPopupWindow
									.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
						}

						views.menuPopupWindow.showAtLocation((View) activity
								.getWindow().getDecorView()
								.findViewById(android.R.id.content),
								Gravity.BOTTOM, 0, 0);
					} catch (Exception e) {
					}
				}
			});
		}
	}

	private void showMunePreBottomMenu() {
		if (null != views.foot) {
			views.foot.post(new Runnable() {

				@Override
				public void run() {
					try {
						// Creation and display both sit inside the null check, so the trigger
						// popup is shown only on the first run; later calls do nothing.
						if (null == views.menuprePopupWindow) {
							views.menuprePopupWindow = new PopupWindow(
									views.menuPreView, LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							views.menuprePopupWindow
									.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
							views.menuprePopupWindow
							.showAtLocation((View) activity
									.getWindow()
									.getDecorView()
									.findViewById(android.R.id.content),
									Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
						}
					} catch (Exception e) {
					}
				}
			});
		}
	}

	private void initStateImg(BarEm barEm) {
		// A null bar gives -1, which matches no ordinal, so every marker stays hidden and no
		// button changes. For CENTER, img2 becomes visible, center switches to bar_btn_user2 and
		// txt2 turns blue.
		int fag = barEm == null ? -1 : barEm.ordinal();
		// All four markers are hidden first so that at most one, the current tab's, ends up
		// visible.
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
			views.img2.setVisibility(View.VISIBLE);

			views.center.setImageResource(R.drawable.bar_btn_user2);
			views.txt2.setTextColor(activity.getResources().getColor(
					R.color.blue));
		}

		if (fag == BarEm.SETTING.ordinal()) {
			views.img3.setVisibility(View.VISIBLE);

			views.setting.setImageResource(R.drawable.bar_btn_set2);
			views.txt3.setTextColor(activity.getResources().getColor(
					R.color.blue));
		}
		if (fag == BarEm.MORE.ordinal()) {
			views.img4.setVisibility(View.VISIBLE);

			views.more.setImageResource(R.drawable.bar_btn_more2);
			views.txt4.setTextColor(activity.getResources().getColor(
					R.color.blue));
		}
	}

	/**
	 * Plain holder filled by getListView; the two popup windows, handler and runnable are created
	 * lazily later.
	 */
	final class FootViews {

		LinearLayout foot;

		ImageButton center;

		ImageButton setting;

		ImageButton more;

		ImageButton yy;

		MainSearch mainSearch;

		ImageView img1;

		ImageView img2;

		ImageView img3;

		ImageView img4;

		ImageView img_show;

		TextView txt1;

		TextView txt2;

		TextView txt3;

		TextView txt4;

		private View menuView;

		/**
		 * Shared by both show methods, the detach listener and the auto-hide runnable.
		 */
		private PopupWindow menuPopupWindow;
		private View menuPreView;

		private PopupWindow menuprePopupWindow;

		// handler
		private Handler handler;

		// runnable
		private Runnable runnable;

	}

}
