/*
 * Lists hospitals that match a search term from the launching Intent, 15 per page. initG builds a
 * PageSv whose callbacks call initPage, which fetches a page with search type 0 through SearchBll
 * and appends it to p.data, and initUi, which creates the adapter and listeners once. AsyncInit
 * must follow onCreate. It hides txt_prev, stores the IAsyncdo callback and starts loading, and
 * that callback is then told OK, nothing or error. Tapping a hospital opens SectionActivity with
 * its id and name.
 */
package com.nd.hbs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.common.ImageLoader;
import com.nd.common.MLog;
import com.nd.common.Result;
import com.nd.common.StringHp;
import com.nd.hbr.custom.Search_HospListAdapter;
import com.nd.hbr.service.PageSv;
import com.nd.hbs.bll.SearchBll;
import com.nd.hbs.en.HospEn;
import com.nd.hbs.en.HospitalList;
import com.nd.hbs.en.SearchList;
import com.nd.hbs.ui.SearchEditText;

public class Search_HospActivity extends BaseActivity{
	/**
	 * Holds the search term and the prev text view, both set in initG.
	 */
	HospState state = new HospState();
	Search_ActivityGroup.IAsyncdo iAsyncdo;
	public PageSv<HospEn,Search_HospListAdapter> p;
	
	class HospState {
		String search;
		TextView txt_prev;
		
	}



	void initG() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			state.search = bundle.getString(SearchEditText.EXTRA_NAME);
		}

		state.txt_prev  = (TextView) findViewById(R.id_loading.txt_prev);

		p = new PageSv<HospEn, Search_HospListAdapter>(this);
		p.setIsLoading(false)
		.setLoadEnd(false).setPage(1).setRows(15)
				.setTotal(0)
				.setIsFirstLoading(true)
				.setLView((ListView)Search_HospActivity.this.findViewById(R.id_hosp.lv_hosplist))
				.setLViewLoadError(false)
				.setIPageMethod(
						new PageSv.IPageMethod() {
						// 初始化UI事件
							@Override
							public void IinitUi() {
								Search_HospActivity.this.initUi();

							}
						// 初始化数据
							@Override
							public Result<Integer> IinitPage() {
								return Search_HospActivity.this.initPage();
							}					
						//初始化UI结束
							@Override
							public void IinitOk() {
								p.adapter.notifyDataSetChanged();
								//异步处理

								if (Search_HospActivity.this.iAsyncdo != null) {
									Search_HospActivity.this.iAsyncdo.isOk();
								}
							}
						}).setIPageUiMethod(new PageSv.IPageUiMethod() {
							@Override
							public void IinitNothingUi() {
								if (Search_HospActivity.this.iAsyncdo != null) {
									Search_HospActivity.this.iAsyncdo.isNothing();
								}
							}

							@Override
							public void IinitErrorUi(Result<Integer> r) {
								startLoadingAnim();
								if (Search_HospActivity.this.iAsyncdo != null) {
									Search_HospActivity.this.iAsyncdo.isError();
								}
							}
						});
		
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_hosp);
		this.initG();
		MLog.i("view","hosp_onCreate");
	}
	


	/**
	 * Uses state.txt_prev and p, so initG must have run already.
	 */
	public void AsyncInit(Search_ActivityGroup.IAsyncdo iAsyncdo) {
	state.txt_prev.setVisibility(View.GONE);
	this.iAsyncdo = iAsyncdo;
	p.AsyncInit(false);
	}
	
	public void startLoadingAnim() {
		p.firstloadingUi.startLoadingAnim(false);
	}


	/* 数据请求处理
	 * @see PageSv.IPageMethod#IinitPage()
	 */
	public Result<Integer> initPage() {
		// Builds an OK, NOTHING or ERROE status and copies code and msg from the response whatever
		// the outcome.
		Result<Integer> initResult = new Result<Integer>();
		SearchBll searchBll = new SearchBll(this);
		Result<SearchList> result;
		
		result = searchBll.GetProvinceHospSearch(state.search,
				0,p.page,p.rows);
				//得到医院数据
				if (result.getR()) {
					HospitalList r = result.getT().getHosps();
					p.setTotal(StringHp.String2Int(r.getTotal()));
					//判断是否还有数据
					if (p.data.size() >= 0 && r.getHosp() != null) {
						for (int i = 0; i < r.getHosp().size(); i++) {
							p.data.add(r.getHosp().get(i));
						}
					}
					// With 15 rows and a total of 20, page 1 gives 15 < 20, so more remain; page 2
					// gives 30 >= 20, so loading ends.
					if (p.page * p.rows >= StringHp.String2Int(r.getTotal())) {
						p.loadEnd = true;
					}
					// The page only advances on a successful response, so a failed page is asked
					// for again next time.
					p.page++;
					if (p.data.size() == 0) {
						initResult.setT(PageSv.NOTHING);
					} else {
						initResult.setT(PageSv.OK);
					}
				} else {
					// A failure on the first load sets only the ERROE status; the list error flag
					// is set only for later pages.
					initResult.setT(PageSv.ERROE);
					//不关第一次加载，使本次加载失败
					if (!p.isFirstLoading)
					p.setLViewLoadError(true);
				}
		initResult.setcode(result.getcode());
		initResult.setMsg(result.getMsg());
		return initResult;
	}
	

	/* 更新UI
	 * @see PageSv.IPageMethod#IinitUi()
	 */
	public void initUi() {
		//配置进入点击事件
		if (p.adapter == null) {
			// The adapter shares p.data, so rows that initPage appends later appear once IinitOk
			// notifies it.
			p.adapter = new Search_HospListAdapter(Search_HospActivity.this,
					p.data);
			p.lView.setAdapter(p.adapter);
			//事件
			p.lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Passes the hospital's id as hospid and its name as HR_HOSP_NAME; positions
					// past the adapter count are ignored.
					if (arg2 < p.adapter.getCount()) {
						Intent intent = new Intent();
						intent.setClass(Search_HospActivity.this,
								SectionActivity.class);
						intent.putExtra("hospid",
								p.adapter.getItem(arg2).getId());
						intent.putExtra("HR_HOSP_NAME",
								p.adapter.getItem(arg2).getName());
						startActivity(intent);

					}
				}
			});
			
			p.lView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					MLog.i("dd","scrollState="+scrollState);
					// Image loading is locked during fling and touch scrolling and unlocked when
					// the list is idle.
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 滚动
						ImageLoader.getInstance(Search_HospActivity.this).lock();
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 停滚
						ImageLoader.getInstance(Search_HospActivity.this).unlock();
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 手滑
						ImageLoader.getInstance(Search_HospActivity.this).lock();
						break;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					MLog.i("dd","firstVisibleItem="+firstVisibleItem+"visibleItemCount="+visibleItemCount+"totalItemCount="+totalItemCount);
					// Also unlocks when the last row is visible or the list is at the top, so
					// images there can load.
					if (firstVisibleItem + visibleItemCount >= totalItemCount || firstVisibleItem <= 0) {
						ImageLoader.getInstance(Search_HospActivity.this).unlock();
						MLog.i("dd","unlock");
					}
				}
			});

			
	}}
}
