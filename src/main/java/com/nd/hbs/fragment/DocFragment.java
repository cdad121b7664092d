/*
 * Shows a paged list of doctors found by the search text in the host activity's intent, and opens
 * HrCorfimActivity for a tapped doctor or after a login result. onCreateView inflates the view and
 * calls initG, which creates or rebinds the PageSv p. The IPageMethod hooks given to p route back
 * into initPage, which fetches and appends one page, into initUi, which creates the adapter and
 * listeners, and into a notifyDataSetChanged. p and g live on the fragment instance, so loaded
 * rows outlive a recreated view.
 */
package com.nd.hbs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nd.common.ImageLoader;
import com.nd.common.JsonHp;
import com.nd.common.MLog;
import com.nd.common.Result;
import com.nd.common.StringHp;
import com.nd.hbr.service.PageSv;
import com.nd.hbr.service.Pretool;
import com.nd.hbs.HrCorfimActivity;
import com.nd.hbs.LoginActivity;
import com.nd.hbs.R;
import com.nd.hbs.bll.SearchBll;
import com.nd.hbs.en.DoctorEn;
import com.nd.hbs.en.DoctorList;
import com.nd.hbs.en.SearchList;
import com.nd.hbs.en.SpecialtyEn;
import com.nd.hbs.fragmentCustom.DocFragmentAdapter;
import com.nd.hbs.ui.SearchEditText;

import java.util.Date;

import org.json.JSONException;

public class DocFragment extends Fragment {
	/**
	 * onActivityResult checks this code before it looks for the login result, so it must match the
	 * request code used to start the activity that returns that result.
	 */
	public static final int REQUEST_CODE = 1;
	
	private static String TAG = "fragment";

	/**
	 * Per-fragment state. The booking choice fields data, sched_name and doctorEnChoose are
	 * public, and nothing in this class assigns them; initG and onCreateView fill the rest. isLoad
	 * stays true after the first load, so a recreated view reuses the rows already loaded.
	 */
	public class G {
		public Date data;
		public int sched_name = 0;
		public DoctorEn doctorEnChoose;
		FragmentActivity activity;
		View fgView;
		String search;
		SpecialtyEn specialtyEn;
		Boolean isLoad = false;
	}

	public G g = new G();

	public PageSv<DoctorEn, DocFragmentAdapter> p;

	/**
	 * Runs on every onCreateView and clears the shared Pretool booking fields first. When p is
	 * null it builds p with page 1, 15 rows and first-loading on. When p survives from an earlier
	 * view, it only points p at the newly inflated list and loading views so that p does not keep
	 * the old ones.
	 */
	void initG() {
		// 清除所有预定操作
		Pretool.date = null;
		Pretool.doctorEn = null;
		Pretool.isNeedSsid = null;
		Pretool.sched_name = null;

		Bundle bundle = getActivity().getIntent().getExtras();
		g.activity = getActivity();

		if (bundle != null) {
			g.search = bundle.getString(SearchEditText.EXTRA_NAME);
		}

		View loading = g.fgView.findViewById(R.id_loading.rly_container);
		if (p == null) {
			p = new PageSv<DoctorEn, DocFragmentAdapter>(getActivity(),
					loading);
			p.setIsLoading(false).setLoadEnd(false).setPage(1)
					.setRows(15).setTotal(0).setIsFirstLoading(true)
					.setLView((ListView) g.fgView.findViewById(R.id_doc.lv_list))
					.setLViewLoadError(false)
					.setIPageMethod(new PageSv.IPageMethod() {

						@Override
						public void IinitUi() {
							initUi();
						}

						@Override
						public Result<Integer> IinitPage() {
							return initPage();
						}

						@Override
						public void IinitOk() {
							p.adapter.notifyDataSetChanged();
						}
					});
		} else {
			p.setLView(
					(ListView) g.fgView.findViewById(R.id_doc.lv_list))
					.setLoadingView(loading);

		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MLog.i(TAG, "doc");
		g.fgView = inflater.inflate(R.layout.fg_doc, null);
		initG();

		// Only the first creation starts a load through p.AsyncInit; later creations reuse p.data.
		// The adapter is nulled so initUi binds a new one to the new ListView, and an empty data
		// set shows the nothing state instead of reloading.
		if (!g.isLoad) {
			p.AsyncInit(false);
			g.isLoad = true;
		} else {
			p.adapter = null;
			if (p.data.size() > 0) {
				p.lView.setVisibility(View.VISIBLE);
			} else {
				p.firstloadingUi.nothing();
			}

			initUi();
		}
		return g.fgView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The Pretool booking fields are cleared only after serialization succeeds.
		if (requestCode == REQUEST_CODE) {
			// Only a login result goes on, and it passes the chosen doctor, date and schedule from
			// g to HrCorfimActivity. The activity starts even when serialization throws, but then
			// the intent has no docid extra.
			if (resultCode == LoginActivity.RESULT_CODE) {
				Intent intent = new Intent();
				intent.setClass(g.activity,
						HrCorfimActivity.class);
				try {
					intent.putExtra("docid",
							JsonHp.Serialization(g.doctorEnChoose));
					intent.putExtra("BOOK_DATA", g.data);
					intent.putExtra("TIME_ID", g.sched_name);
					Pretool.doctorEn = null;
					Pretool.date = null;
					Pretool.sched_name = null;
				} catch (JSONException e) {

					e.printStackTrace();
				}
				startActivity(intent);
			}
		}
	}

	/**
	 * Fetches page p.page with search type 2, appends its doctors to p.data, advances p.page and
	 * reports OK, NOTHING or ERROE. For example, with 15 rows and a total of 40, page 1 covers 15
	 * and page 2 covers 30. Page 3 covers 45, and since 45 ≥ 40 it sets loadEnd.
	 */
	public Result<Integer> initPage() {
		Result<Integer> initResult = new Result<Integer>();
		SearchBll searchBll = new SearchBll(getActivity());

		Result<SearchList> result = new Result<SearchList>();

		// An empty or null search skips the request and leaves result unfilled.
		if (g.search != null && !g.search.equals("")) {
			result = searchBll.GetProvinceHospSearch(g.search, 2, p.page,
					p.rows);
		}

		// A null R flag returns early with ERROE and R set to true, and copies no code or message.
		if (result.getR() == null) {
			initResult.setR(true);
			initResult.setT(PageSv.ERROE);
			return initResult;
		}

		if (result.getR()) {
			DoctorList r = result.getT().getDoctors();

			if (r != null) {
				p.setTotal(StringHp.String2Int(r.getTotal()));
			}
			if (p.data.size() >= 0 && r != null && r.getDoctor() != null) {
				for (int i = 0; i < r.getDoctor().size(); i++) {
					p.data.add(r.getDoctor().get(i));
				}
			}
			// A missing doctors block also ends paging.
			if (r == null || (p.page * p.rows) >= StringHp
					.String2Int(r.getTotal())) {

				p.loadEnd = true;
			}

			p.page++;

			if (p.data.size() == 0) {
				initResult.setT(PageSv.NOTHING);
			} else {

				initResult.setT(PageSv.OK);
			}
		} else {
			initResult.setT(PageSv.ERROE);
			// Only a failure on a page after the first sets the list's load-error flag.
			if (!p.isFirstLoading) {
				p.setLViewLoadError(true);
			}
		}
		initResult.setcode(result.getcode());
		initResult.setMsg(result.getMsg());
		return initResult;
	}

	/**
	 * Builds the adapter and listeners only while p.adapter is null, so later calls through
	 * IinitUi do nothing.
	 */
	public void initUi() {
		if (p.adapter == null) {
			p.adapter = new DocFragmentAdapter(DocFragment.this, p.data, g.specialtyEn);
			p.lView.setAdapter(p.adapter);
			p.lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					if (arg2 >= p.adapter.getCount())// 防止点击位置越界
						return;
					Intent intent = new Intent();
					intent.setClass(g.activity,
							HrCorfimActivity.class);
					DoctorEn en = p.adapter.getItem(arg2);
					// The hosp name is written onto the item held in p.data itself, before that
					// item is serialized.
					if (g.specialtyEn != null && g.specialtyEn.getHosp_name() != null) {
						en.setHosp_name(g.specialtyEn.getHosp_name());
					}
					try {
						intent.putExtra("docid", JsonHp.Serialization(en));
					} catch (JSONException e) {

						e.printStackTrace();
					}
					startActivity(intent);
				}
			});

			// Image loading is locked while the finger drags the list or the list flings, and
			// unlocked when scrolling stops or the list reaches an end.
			p.lView.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

					   switch (scrollState) {  
                       // 当不滚动时  
                       case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:   
               			   MLog.i("gps", "SCROLL_STATE_IDLE");
               			// 滚动停止时解锁图片加载
                           ImageLoader.getInstance(g.activity).unlock();
                           break;  
                       // 当开始滚动时  
                       case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:  
                    	   
                    	   MLog.i("gps", "SCROLL_STATE_TOUCH_SCROLL");
                           ImageLoader.getInstance(g.activity).lock();
                           break;  
                       case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    	   
                    	   MLog.i("gps", "SCROLL_STATE_FLING");
                    	   
                    	   ImageLoader.getInstance(g.activity).lock();
                    	   break;
                       default:  
                           break;  
                   }  
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Either end counts. For example, first 30 with 8 visible and a total of 38 is
					// the bottom, and a first of 0 is the top. An empty list also unlocks, since 0
					// + 0 ≥ 0.
					if((firstVisibleItem+visibleItemCount)>= totalItemCount ||firstVisibleItem <= 0 ){
						// 滚到顶部或底部时解锁图片加载
						ImageLoader.getInstance(g.activity).unlock();
						MLog.i("gps", "onScroll open");

					}
					MLog.i("gps", "onScroll==》"+firstVisibleItem +" "+ visibleItemCount +" "+ totalItemCount  );
				}
				});


		}
	}
}
