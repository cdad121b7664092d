/*
 * Shows a paged list of hospitals found by the search text in the host activity's intent, and
 * opens SectionActivity with the tapped hospital's id and name. onCreateView inflates the view and
 * calls initG, which builds or rebinds the PageSv p. The IPageMethod hooks on p call back into
 * initPage to fetch and append a page, and into initUi to attach the adapter and listeners. state
 * and p belong to the fragment instance, so loaded hospitals survive a recreated view.
 */
package com.nd.hbs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nd.common.ImageLoader;
import com.nd.common.MLog;
import com.nd.common.Result;
import com.nd.common.StringHp;
import com.nd.hbr.service.PageSv;
import com.nd.hbs.R;
import com.nd.hbs.SectionActivity;
import com.nd.hbs.bll.SearchBll;
import com.nd.hbs.en.HospEn;
import com.nd.hbs.en.HospitalList;
import com.nd.hbs.en.SearchList;
import com.nd.hbs.fragmentCustom.HospFragmentAdapter;
import com.nd.hbs.ui.SearchEditText;

public class HospFragment extends Fragment {
	private static String TAG = "fragment";

	/**
	 * Fragment-scoped fields filled by initG and onCreateView; isLoad records that the first load
	 * has already started.
	 */
	class HospState {
		FragmentActivity activity;
		ViewPager pager;
		View fgView;
		String search;
		Boolean isLoad = false;
		
	}

	HospState state = new HospState();

	public PageSv<HospEn, HospFragmentAdapter> p;

	/**
	 * Called on each view creation. The first call sets up p with page 1 and 15 rows per page.
	 * Later calls only rebind p to the new ListView and loading container, and keep its data, page
	 * and total.
	 */
	void initG() {
		state.activity = getActivity();
		state.pager = (ViewPager) state.activity.findViewById(R.id_fgactivity_search.pager);
		View loading = state.fgView.findViewById(R.id_loading.rly_container);
		Bundle bundle = state.activity.getIntent().getExtras();
		if (bundle != null) {
			state.search = bundle.getString(SearchEditText.EXTRA_NAME);
		}
		if (p == null) {
			p = new PageSv<HospEn, HospFragmentAdapter>(state.activity,
					loading);
			p.setIsLoading(false).setLoadEnd(false).setPage(1)
					.setRows(15).setTotal(0).setIsFirstLoading(true)
					.setLView((ListView) state.fgView.findViewById(R.id_hosp.lv_hosplist))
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
					(ListView) state.fgView.findViewById(R.id_hosp.lv_hosplist))
					.setLoadingView(loading);
		}
			
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MLog.i(TAG, "hosp_oncreate");
	}
	@Override
	public void onStart() {
		super.onStart();
		MLog.i(TAG, "hosp_onStart");
	}
	@Override
	public void onResume() {
		super.onResume();
		MLog.i(TAG, "hosp_onResume");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MLog.i(TAG, "hosp_onCreateView");
		state.fgView = inflater.inflate(R.layout.fg_hosp, null);
		initG();
		
	
		// A recreated view does not fetch again. The adapter is dropped so initUi binds a fresh
		// one to the new list, and the list is shown when rows exist or the nothing view
		// otherwise.
		if (!state.isLoad) {
			p.AsyncInit(false);
			state.isLoad = true;
		}else{
			p.adapter = null;
			if (p.data.size() > 0) {
				p.lView.setVisibility(View.VISIBLE);
			} else {
				p.firstloadingUi.nothing();
			}

			initUi();
		}

		return state.fgView;

	}

	@Override
	public View getView() {
		
		return super.getView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		MLog.i(TAG, "hosp_onsaveinstanceState");
	}

	/**
	 * Requests page p.page with type 0, adds the hospitals to p.data, and sets loadEnd once page ×
	 * rows reaches the total. For example, a total of 20 with 15 rows ends after page 2, since 30
	 * ≥ 20. Each successful call advances p.page, and the status plus the request's code and
	 * message go back to p.
	 */
	public Result<Integer> initPage() {
		Result<Integer> initResult = new Result<Integer>();
		SearchBll searchBll = new SearchBll(state.activity);
		Result<SearchList> result = searchBll.GetProvinceHospSearch(state.search, 0,
				p.page, p.rows);

		if (result.getR()) {
			HospitalList r = result.getT().getHosps();
			
			// The total is read again from every page, so a changed server total moves the point
			// where paging stops.
			p.setTotal(StringHp.String2Int(r.getTotal()));
			if (p.data.size() >= 0 && r.getHosp() != null) {
				for (int i = 0; i < r.getHosp().size(); i++) {
					p.data.add(r.getHosp().get(i));
				}
			}
			if ((p.page * p.rows) >= StringHp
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
			// Only a failure after the first load sets the list's load-error flag.
			if (!p.isFirstLoading) {
				p.setLViewLoadError(true);
			}
		}
		initResult.setcode(result.getcode());
		initResult.setMsg(result.getMsg());
		return initResult;
	}

	/**
	 * The first call wires the adapter, item clicks and scroll handling; once an adapter exists,
	 * later calls only refresh the rows.
	 */
	public void initUi() {
		if (p.adapter == null) {
			p.adapter = new HospFragmentAdapter(HospFragment.this,
					p.data);
			p.lView.setAdapter(p.adapter);
			p.lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Positions at or past the adapter count are ignored, since getItem has no
					// hospital for them.
					if (arg2 >= p.adapter.getCount())
						return;
					Intent intent = new Intent();
					intent.setClass(state.activity,
							SectionActivity.class);
					intent.putExtra("hospid", p.adapter.getItem(arg2).getId());
					intent.putExtra("HR_HOSP_NAME", p.adapter.getItem(arg2).getName());
					startActivity(intent);
				}
			});
			// Image loading is locked during touch scrolls and flings, and unlocked when the list
			// goes idle.
			p.lView.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				
					MLog.i("dd","scrollState="+ scrollState);
					   switch (scrollState) {  
                     // 当不滚动时  
                     case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:   
                         // 滚动停止时解锁图片加载
                         ImageLoader.getInstance(state.activity).unlock();
                         break;  
                     // 当开始滚动时  
                     case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:  
                         ImageLoader.getInstance(state.activity).lock();
                         break;  
                     case AbsListView.OnScrollListener.SCROLL_STATE_FLING:  
                    	 ImageLoader.getInstance(state.activity).lock();
                         break;  
                     default:  
                         break;  
                 }  
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					
					MLog.i("dd","firstVisibleItem="+firstVisibleItem+"visibleItemCount="+visibleItemCount+"totalItemCount="+totalItemCount);
					// Unlocks whenever the top row (first ≤ 0) or the last row (first + visible ≥
					// total) is in view, for example 12 + 3 ≥ 15, so images at either end of the
					// list still load.
					if(firstVisibleItem + visibleItemCount >= totalItemCount || firstVisibleItem <= 0){
						ImageLoader.getInstance(state.activity).unlock();	
						MLog.i("dd","unlock");
					}
				}
			});
		} else {
			p.adapter.notifyDataSetChanged();
		}
	}
}
