/*
 * Hosts two child activities, the doctor list and the time-slot list, as pages of a ViewPager. It
 * starts them through the LocalActivityManager and pages their window decor views. Blank
 * placeholders pad both ends of the page list, and landing on one bounces back to the neighbouring
 * real page. Each page selection tells the child on that page to load. Two header buttons both
 * jump to a page and show which one is current. The search parameters from the launching intent
 * are copied to both children and to the doctor screen opened from the top bar.
 */
package com.nd.hbs;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.nd.common.MLog;
import com.nd.hbr.service.AppParam;
import com.nd.hbr.service.AsyncInitSv;
import com.nd.hbs.em.SearchTypeEm;
import com.nd.hbs.en.DoctorEn;
import com.nd.hbs.ui.FootNew;
import com.nd.hbs.ui.TopInclude;
import com.nd.hbs.ui.linePageIndicator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DocRecViewPagerActivityGroup extends BaseActivity {
	public final static String SPECAIL_ID = "SPECAIL_ID";
	public final static String HOSP_ID = "HOSP_ID";
	public final static String DAY_ID = "DAY_ID";
	public final static String TIME_ID = "TIME_ID";
	public final static int REQUEST_CODE = 1;
	public static Boolean RE_SOURCES_NUM = false;
	public static String RE_DOCTORID = "";

	AsyncInitSv asyncInit;
	List<View> listViews = new ArrayList<View>();
	List<Integer> already = new ArrayList<Integer>();

	/**
	 * Built at field initialization so initG can fill it before initViews reads the query fields.
	 */
	public G g = new G();

	public class G {
		String specialtyId;
		String hospId;
		MyViewPagerAdapter pagerAdapter;
		public Date date;
		public Date day;
		TopInclude topInclude;
		SearchTypeEm searchTypeEm;
		List<Button> listbtns = new ArrayList<Button>();
		ViewPager mPager;
		int sched_name;
		LocalActivityManager activityManager;
		public String search;
		public DoctorEn doctorEn;
		linePageIndicator indicator;
		View loading;
		ImageView loadingimg;
	}

	/**
	 * Must run before initViews, which copies g.specialtyId, g.hospId, g.day and g.sched_name into
	 * the children's intents. g.day is the requested day from the extras, while g.date is the
	 * server date held by the application object.
	 */
	void initG() {
		FootNew foot = new FootNew(this);
		foot.init();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			g.specialtyId = bundle.getString(SPECAIL_ID);
			g.hospId = bundle.getString(HOSP_ID);
			g.sched_name = bundle.getInt(TIME_ID);
			g.day = (Date) bundle.getSerializable(DAY_ID);
		}
		g.topInclude = new TopInclude(this);
		g.topInclude.initDocRecTop

		(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}, new Button.OnClickListener() {

			// The top bar's second button reopens the doctor screen with the same query and
			// FROM_ID 1, then finishes this group so it leaves the back stack.
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DocRecViewPagerActivityGroup.this,
						DocActivity.class);
				intent.putExtra("BOOK_DATE", g.day);
				intent.putExtra("TIME_ID", g.sched_name);
				intent.putExtra("SPECIALTY_ID", g.specialtyId);
				intent.putExtra("HOSP_ID", g.hospId);
				intent.putExtra("FROM_ID", 1);
				startActivity(intent);
				DocRecViewPagerActivityGroup.this.finish();

			}

		});
		g.activityManager = getLocalActivityManager();
		g.date = ((AppParam) getApplication()).getServerDate();
		g.mPager = (ViewPager) findViewById(R.id_doc_rec_vpager.pager);

		g.listbtns.add((Button) findViewById(R.id_doc_rec_vpager.btn_hosp));
		g.listbtns.add((Button) findViewById(R.id_doc_rec_vpager.btn_sec));

		for (int i = 0; i < g.listbtns.size(); i++) {
			g.listbtns.get(i).setOnClickListener(onClickListener);
		}
		g.loading = findViewById(R.id_loading.rly_loading);
		g.loadingimg = (ImageView)findViewById(R.id_loading.img_loading);
		g.loadingimg.setImageResource(R.drawable.loading);
		final AnimationDrawable ad = (AnimationDrawable) g.loadingimg.getDrawable();
		// Starts the animation from a pre-draw callback, once the image is attached and about to
		// draw. Returning true lets each draw proceed.
		g.loadingimg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				ad.start();
				return true;
			}
		});
		
	}

	/**
	 * Button i maps to page i + 1, the same rule onPageSelected uses for colouring: btn_hosp opens
	 * page 1 (doctors) and btn_sec opens page 2 (times).
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Integer id = v.getId();
			switch (id) {
			case R.id_doc_rec_vpager.btn_hosp:
				g.mPager.setCurrentItem(1, true);
				break;
			case R.id_doc_rec_vpager.btn_sec:
				g.mPager.setCurrentItem(2, true);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doc_rec_tab_vpager);
		initG();
		initViews();
		// Built only after initViews has filled listViews, because getCount and instantiateItem
		// read that same list. Page 1 is then selected, so the doctor list rather than the leading
		// placeholder shows on entry.
		g.pagerAdapter = new MyViewPagerAdapter(listViews);
		g.mPager.setAdapter(g.pagerAdapter);
		g.indicator = (linePageIndicator) findViewById(R.id_doc_rec_vpager.indicators
				);
		g.indicator.setViewPager(g.mPager);
		g.indicator.setOnPageChangeListener(pageChangeListener);
		int position = 1;
		g.mPager.setCurrentItem(position, true);
		already.add(position);
	}

	/**
	 * Which child owns a page is found from the activity manager, whose ids "1" and "2" are the
	 * children's page indices. The placeholders have no child, so neither branch matches them.
	 */
	private void initAsync(int arg0) {
		Context context = g.activityManager.getActivity(String.valueOf(arg0));

		if (context instanceof DocRecActivity) {
			DocRecActivity doci = (DocRecActivity) context;
			doci.loadData();
		} else if (context instanceof DocRecTimeActivity) {
			DocRecTimeActivity docrec = (DocRecTimeActivity) context;
			docrec.reload();
		}

	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		// With four pages (placeholder, doctors, times, placeholder), selecting 2 paints btn_sec
		// blue and btn_hosp black_low. Selecting 3 redirects to 2, and selecting 0 redirects to 1;
		// neither redirect recolours the buttons here.
		@Override
		public void onPageSelected(int arg0) {
			// 首尾为占位页，滑到时跳回相邻的真实页面
			int first = arg0;
			if (arg0 == 0) {
				first = 1;
				g.mPager.setCurrentItem(first, true);

			} else if (arg0 == listViews.size() - 1) {
				first = listViews.size() - 2;
				g.mPager.setCurrentItem(first, true);
			} else {
				for (int i = 0; i < g.listbtns.size(); i++) {
					if (arg0 == (i + 1)) {
						g.listbtns.get(i).setTextColor(
								getResources().getColor(R.color.blue));
					} else {
						g.listbtns.get(i)
								.setTextColor(
										getResources().getColor(
												R.color.black_low));
					}
				}
			}
			// first holds the real page even when a placeholder was hit, so the load always
			// targets the page being moved to.
			initAsync(first);
			MLog.i("view", "selected:" + arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			MLog.i("view", "onPageScrolled:arg0="+arg0+"arg1="+arg1+"arg2="+arg2);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			MLog.i("view", "onPageScrollStateChanged=" + arg0);
		}
	};

	private void startLoadingAnim(int arg0) {
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The activity manager restarts only the child started last (the time page), so the
		// doctor page, which applies a booking to its remaining count on restart, is told here.
		((DocRecActivity) g.activityManager.getActivity("1")).onRestart();
	}

	/**
	 * Both children receive the same four query extras. The order placeholder, doctors window,
	 * times window, placeholder fixes the page indices 0 to 3, which must stay aligned with the
	 * ids "1" and "2" used to start the children.
	 */
	private void initViews() {
		LocalActivityManager manager = getLocalActivityManager();

		Intent doctorsIntent = new Intent(DocRecViewPagerActivityGroup.this, DocRecActivity.class);
		doctorsIntent.putExtra(SPECAIL_ID, g.specialtyId);
		doctorsIntent.putExtra(HOSP_ID, g.hospId);
		doctorsIntent.putExtra(DAY_ID, g.day);
		doctorsIntent.putExtra(TIME_ID, g.sched_name);

		Intent timesIntent = new Intent(DocRecViewPagerActivityGroup.this, DocRecTimeActivity.class);
		timesIntent.putExtra(SPECAIL_ID, g.specialtyId);
		timesIntent.putExtra(HOSP_ID, g.hospId);
		timesIntent.putExtra(DAY_ID, g.day);
		timesIntent.putExtra(TIME_ID, g.sched_name);

		Window doctorsWindow = manager.startActivity("1", doctorsIntent);
		Window timesWindow = manager.startActivity("2", timesIntent);

		View leadingPlaceholder = new View(this);
		View trailingPlaceholder = new View(this);
		listViews.add(leadingPlaceholder);
		listViews.add(doctorsWindow.getDecorView());
		listViews.add(timesWindow.getDecorView());
		listViews.add(trailingPlaceholder);
	}

	/**
	 * Serves the prebuilt views from the list instead of creating pages. instantiateItem returns
	 * each view as its own key, which isViewFromObject checks by identity. destroyItem only
	 * detaches the view, so each child's view and state survive paging away.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {

		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		public void setListViews(List<View> views) {
			this.mListViews = views;
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			view.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {

			view.addView(mListViews.get(position), 0);
			MLog.i("view", "instantiateItem:" + position);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public View getItem(int position) {
			return mListViews.get(position);
		}

	}

	public interface IAsyncdo {
		void isOk();

		void isError();

		void isNothing();
	}

}
