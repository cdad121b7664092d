/*
 * Wires the main screen's search. init looks up on-screen views, inflates R.layout.search as popup
 * content and sets up the category buttons. showSearch then opens that content in a new
 * PopupWindow placed against the top bar and raises the soft keyboard. The category buttons share
 * state through the static SearchEditText.CHOOSE_TYPE, and the search itself is handed to
 * SearchEditText.search(). init must run before showSearch.
 */
package com.nd.hbs.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.hbs.R;

import java.util.Timer;
import java.util.TimerTask;

public class MainSearch {

	private Activity activity;
	private MainSearchViews views;

	public MainSearch(Activity act) {
		activity = act;
		
	}

	public void init() {

		// With a null activity, views stays null; a later showSearch call then ends in a caught
		// exception and shows nothing.
		if (activity != null) {
			views = new MainSearchViews();
			
			views.hsv_hosp = (HScrollView) activity
					.findViewById(R.id_main.hsv_hosp);
			views.gv_hosp = (GridView) activity.findViewById(R.id_main.gv_hosp);

			LayoutInflater mLayoutInfalter = LayoutInflater.from(activity);
			views.menuView = mLayoutInfalter.inflate(
					R.layout.search, null);

			views.imgbtn_doc = (ImageButton) views.menuView
					.findViewById(R.id_main.imgbtn_doc);
			views.imgbtn_hosp = (ImageButton) views.menuView
					.findViewById(R.id_main.imgbtn_hosp);
			views.imgbtn_sec = (ImageButton) views.menuView
					.findViewById(R.id_main.imgbtn_sec);
			views.txt_search = (SearchEditText) views.menuView
					.findViewById(R.id_main.txt_search);

			views.rly_top = (RelativeLayout) activity
					.findViewById(R.id_main.rly_top);
			views.ly_searchZz = (LinearLayout) activity
					.findViewById(R.id_main.ly_searchZz);

			views.img_searchgo = (ImageButton) views.menuView
					.findViewById(R.id_main.img_searchgo);
			views.img_searchgo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					views.txt_search.search();
				}
			});

			// The overlay, the search trigger and the category buttons are only wired when
			// ly_searchZz exists in the layout.
			if (views.ly_searchZz != null) {
				// Alpha 135 out of 255 makes the overlay's background about 53% opaque.
				views.ly_searchZz.getBackground().setAlpha(135);

				views.img_search = (ImageButton) activity
						.findViewById(R.id_main.img_search);
				views.img_search.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						views.ly_searchZz.setVisibility(View.VISIBLE);
						showSearch();
					}
				});
				// imgbtn_hosp starts with its selected background; CHOOSE_TYPE itself is not set
				// here.
				views.imgbtn_hosp.setBackgroundResource(R.drawable.search_btn_yiyuan2);
				views.imgbtn_doc.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Codes written to the shared static: 2 for imgbtn_doc, 0 for imgbtn_hosp,
						// 1 for imgbtn_sec. Each handler resets all three backgrounds so exactly
						// one button looks selected.
						SearchEditText.CHOOSE_TYPE = 2;
						views.imgbtn_doc
								.setBackgroundResource(R.drawable.search_btn_yisheng2);
						views.imgbtn_sec
								.setBackgroundResource(R.drawable.search_btn_keshi1);
						views.imgbtn_hosp
								.setBackgroundResource(R.drawable.search_btn_yiyuan11);
					}

				});

				views.imgbtn_hosp.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SearchEditText.CHOOSE_TYPE = 0;

						views.imgbtn_doc
								.setBackgroundResource(R.drawable.sheng111);
						views.imgbtn_sec
								.setBackgroundResource(R.drawable.search_btn_keshi1);
						views.imgbtn_hosp
								.setBackgroundResource(R.drawable.search_btn_yiyuan2);
					}
				});

				views.imgbtn_sec.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SearchEditText.CHOOSE_TYPE = 1;

						views.imgbtn_doc
								.setBackgroundResource(R.drawable.sheng111);
						views.imgbtn_sec
								.setBackgroundResource(R.drawable.search_btn_keshi2);
						views.imgbtn_hosp
								.setBackgroundResource(R.drawable.search_btn_yiyuan11);
					}
				});

			}
		}
	}

	public void showSearch() {
		// Any exception in this method is caught and discarded, so a failure leaves the popup
		// unshown or partly set up, and the caller gets no signal.
		try {
			if (views.ly_searchZz != null) {
				if (views.gv_hosp != null)
					views.gv_hosp.requestFocus();
				
				
				// A new window is built on each call around the same menuView. It is focusable so
				// the edit text can take input, and touches outside it are allowed.
				views.menuPopupWindow = new PopupWindow(views.menuView,
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				views.menuPopupWindow.setFocusable(true);
				views.menuPopupWindow.setOutsideTouchable(true);
				views.menuPopupWindow.update();

				views.menuPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
				views.menuPopupWindow.setAnimationStyle(R.style.PopupScaleAnimation);
				int[] location = new int[2];
				views.rly_top.getLocationOnScreen(location);

				// With items in the grid, the popup's top is placed at the bottom of rly_top: its
				// screen y plus its height, e.g. 50 + 120 = 170. With an empty or missing grid, it
				// is placed at rly_top's own y with TOP gravity.
				if (views.gv_hosp != null && views.gv_hosp.getCount() > 0) {
					views.menuPopupWindow.showAtLocation(activity.getWindow()
							.getDecorView()
							.findViewById(android.R.id.content).getRootView(),
							Gravity.NO_GRAVITY, 0, location[1]
									+ views.rly_top.getHeight());
				} else {
					views.menuPopupWindow.showAtLocation(activity.getWindow()
							.getDecorView()
							.findViewById(android.R.id.content).getRootView(),
							Gravity.TOP, 0, location[1]);
				}

				views.txt_search.setFocusable(true);
				views.txt_search.setFocusableInTouchMode(true);
				views.txt_search.requestFocus();

				final InputMethodManager imm = (InputMethodManager) views.txt_search
						.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);

				// Dismissal hides the keyboard and the overlay; both steps are skipped if no
				// InputMethodManager was returned.
				views.menuPopupWindow
						.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								if (imm != null) {
									imm.hideSoftInputFromWindow(
											views.txt_search.getWindowToken(),
											0);

									views.ly_searchZz
											.setVisibility(RelativeLayout.GONE);
								}
							}
						});

				views.txt_search
						.setOnEditorActionListener(new TextView.OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {
								switch (actionId) {
								case EditorInfo.IME_ACTION_SEARCH:
									views.txt_search.search();
									break;
								default:
									break;
								}

								// Returning false leaves the default editor-action handling in
								// place after the search is started.
								return false;
							}
						});

				// Runs once, 350 ms after the popup is shown, on the timer's own thread to toggle
				// the soft keyboard. It then cancels the timer so the timer thread ends.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						timer.cancel();
					}
				}, 350);
				
			}
		} catch (Exception e) {

		}
	}
	
	final class MainSearchViews {
		PopupWindow menuPopupWindow;
		View menuView;
		RelativeLayout  rly_main;
		ScrollView sv_main;
		
		LinearLayout ly_searchZz;
		HScrollView hsv_hosp;
		RelativeLayout rly_top;
		GridView gv_hosp;
		SearchEditText txt_search;
		ImageButton img_search;
		ImageButton img_searchgo;
		ImageButton imgbtn_hosp, imgbtn_doc, imgbtn_sec;
	}
}
