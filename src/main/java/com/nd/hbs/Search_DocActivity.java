/*
 * Lists doctors that match a search term passed in the launching Intent, one page of 15 at a time.
 * onCreate builds a PageSv whose callbacks call back into initPage, which fetches a page through
 * SearchBll and appends it to p.data, and into initUi, which creates the adapter and listeners.
 * AsyncInit must run after onCreate, because it uses txt_prev and p set up in initG. It stores the
 * IAsyncdo callback, which then hears OK, nothing or error. Tapping a doctor opens
 * HrCorfimActivity with that doctor serialised to JSON.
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
import com.nd.common.JsonHp;
import com.nd.common.MLog;
import com.nd.common.Result;
import com.nd.common.StringHp;
import com.nd.hbr.custom.Search_DocListAdapter;
import com.nd.hbr.service.PageSv;
import com.nd.hbr.service.Pretool;
import com.nd.hbs.bll.SearchBll;
import com.nd.hbs.en.DoctorEn;
import com.nd.hbs.en.DoctorList;
import com.nd.hbs.en.SearchList;
import com.nd.hbs.en.SpecialtyEn;
import com.nd.hbs.ui.SearchEditText;

import java.util.Date;

import org.json.JSONException;

public class Search_DocActivity extends BaseActivity {
	public G g = new G();
	Search_ActivityGroup.IAsyncdo iAsyncdo;
	public static final int REQUEST_CODE = 1;
	public PageSv<DoctorEn,Search_DocListAdapter> p;

	/**
	 * Needs initG to have run first: txt_prev and p are still null before onCreate.
	 */
	public void AsyncInit(Search_ActivityGroup.IAsyncdo iaAsyncdo) {
		g.txt_prev.setVisibility(View.GONE);
		this.iAsyncdo = iaAsyncdo;
		p.AsyncInit(false);
	}
	
	
	/**
	 * Called from the error callback so the first-loading view starts animating again.
	 */
	public void startLoadingAnim() {
		p.firstloadingUi.startLoadingAnim(false);
	}
	
	/**
	 * State shared by the callbacks. doctorEnChoose and date are only read in onActivityResult,
	 * and specialtyEn only in initUi, and this class assigns none of them, so they stay null
	 * unless set from outside.
	 */
	public class G {
		String search;
		TextView txt_prev;
		SpecialtyEn specialtyEn;
		
		public DoctorEn doctorEnChoose;
		public Date date;
	}

	/**
	 * 初始化
	 */
	void initG() {
		Pretool.clearHr();
		// With no extras, search stays null and is passed to SearchBll as null.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			g.search = bundle.getString(SearchEditText.EXTRA_NAME);
		}

		g.txt_prev  = (TextView) findViewById(R.id_loading.txt_prev);
		
		// Paging starts at page 1 with 15 rows and total 0. initPage sends p.page and then
		// increments it, so the first request asks for page 1.
		p = new PageSv<DoctorEn, Search_DocListAdapter>(this);
		p.setIsLoading(false)
		.setLoadEnd(false).setPage(1).setRows(15)
				.setTotal(0)
				.setIsFirstLoading(true)
				.setLView((ListView)Search_DocActivity.this.findViewById(R.id_doc.lv_list))
				.setLViewLoadError(false)
				.setIPageMethod(
						new PageSv.IPageMethod() {
						// 初始化UI事件
							@Override
							public void IinitUi() {
								Search_DocActivity.this.initUi();

							}
						// 初始化数据
							@Override
							public Result<Integer> IinitPage() {
								return Search_DocActivity.this.initPage();
							}					
						//初始化UI结束
							@Override
							public void IinitOk() {
								// The adapter wraps the same p.data list that initPage appends to,
								// so this notification is all it takes to show the new rows.
								p.adapter.notifyDataSetChanged();
								//异步处理
								if (Search_DocActivity.this.iAsyncdo != null) {
									Search_DocActivity.this.iAsyncdo.isOk();
								}
							}
						}).setIPageUiMethod(new PageSv.IPageUiMethod() {
							@Override
							public void IinitNothingUi() {
								// Reached when no doctors were found at all, so the callback can
								// show an empty state.
								if (Search_DocActivity.this.iAsyncdo != null) {
									Search_DocActivity.this.iAsyncdo.isNothing();
								}
							}
							
							@Override
							public void IinitErrorUi(Result<Integer> r) {
								// The loading animation restarts before the callback hears about
								// the error.
								startLoadingAnim();
								if (Search_DocActivity.this.iAsyncdo != null) {
									iAsyncdo.isError();
								}
							}
						});
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_doc);
		this.initG();
	}
	
	/**
	 * BOOK_DATA is also dropped when serialising fails, because it is put after the failing call
	 * inside the same try.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If serialising the chosen doctor fails, the next screen still starts, without "docid".
		if (requestCode == REQUEST_CODE && resultCode == LoginActivity.RESULT_CODE) {
			Intent intent = new Intent();
			intent.setClass(this, HrCorfimActivity.class);
			try {
				intent.putExtra("docid",
						JsonHp.Serialization(g.doctorEnChoose));
				intent.putExtra("BOOK_DATA", g.date);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			this.startActivity(intent);
		}
	}
	
	/**
	 * 数据请求处理
	 */
	public Result<Integer> initPage() {
		// Turns the search response into a status of OK, NOTHING or ERROE in T, then copies code
		// and msg from the response whatever the outcome.
		Result<Integer> initResult = new Result<Integer>();
		SearchBll searchBll = new SearchBll(this);
		Result<SearchList> result = new Result<SearchList>();
		//查询，科室，医生
		result = searchBll.GetProvinceHospSearch(g.search,
				2,p.page,p.rows);
				//得到医生数据
				if (result.getR()) {
					// When getDoctors() is null, total keeps its old value and the page is marked
					// as the last one below.
					DoctorList r = result.getT().getDoctors();
					if (r != null) {
						p.setTotal(StringHp.String2Int(r.getTotal()));
					}
					//判断是否还有数据
					if (r != null && r.getDoctor() != null) {
						for (int i = 0; i < r.getDoctor().size(); i++) {
							p.data.add(r.getDoctor().get(i));
						}
					}
					// Example with rows 15 and total 40: on page 2, 30 < 40, so more remain; on
					// page 3, 45 >= 40, so loadEnd is set.
					if (r == null || p.page * p.rows >= StringHp.String2Int(r.getTotal())) {
						p.loadEnd = true;
					}
					// The page advances after every successful response, even one that returned no
					// doctors.
					p.page++;

					// p.data holds every page loaded so far, so NOTHING only comes back when
					// nothing has been loaded yet.
					if (p.data.size() == 0) {
						initResult.setT(PageSv.NOTHING);
					} else {
						initResult.setT(PageSv.OK);
					}
				} else {
					initResult.setT(PageSv.ERROE);
				}
		initResult.setcode(result.getcode());
		initResult.setMsg(result.getMsg());
		return initResult;
	}
	
	/**
	 * 更新UI
	 */
	public void initUi() {
		//配置进入点击事件
		if (p.adapter == null) {
			// initUi runs after every load, but the null check means the adapter and listeners are
			// created just once.
			p.adapter = new Search_DocListAdapter(Search_DocActivity.this,
					p.data,g.specialtyEn);
			p.lView.setAdapter(p.adapter);
			//事件
			p.lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Ignores click positions at or past the adapter's item count.
					if (arg2 < p.adapter.getCount()) {
						Intent intent = new Intent();
						intent.setClass(Search_DocActivity.this,
								HrCorfimActivity.class);	
						DoctorEn en = p.adapter.getItem(arg2);
						// Writes the hospital name into the DoctorEn held in p.data itself before
						// serialising it.
						if (g.specialtyEn != null && g.specialtyEn.getHosp_name() != null) {
							en.setHosp_name(g.specialtyEn.getHosp_name());
						}
						try {
							intent.putExtra("docid",
									JsonHp.Serialization(en));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						startActivity(intent);

					}
				}
			});

			p.lView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// The image loader is locked while the list flings or is dragged, and unlocked
					// when it comes to rest.
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 滚动
						MLog.i("gps", "SCROLL_STATE_FLING");
						ImageLoader.getInstance(Search_DocActivity.this).lock();
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 停滚
						MLog.i("gps", "SCROLL_STATE_IDLE");
						ImageLoader.getInstance(Search_DocActivity.this).unlock();
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 手滑
						MLog.i("gps", "SCROLL_STATE_TOUCH_SCROLL");
						ImageLoader.getInstance(Search_DocActivity.this).lock();
						break;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Also unlocks at the top or the bottom. Example: first 10, visible 5, total
					// 15 gives 15 >= 15, so it unlocks.
					if (firstVisibleItem + visibleItemCount >= totalItemCount || firstVisibleItem <= 0) {
						ImageLoader.getInstance(Search_DocActivity.this).unlock();
						MLog.i("gps", "onScroll open");
					}
					MLog.i("gps", "onScroll==》" + firstVisibleItem + " "+visibleItemCount + " "+ totalItemCount);
				}
			});
		}
	}
}
