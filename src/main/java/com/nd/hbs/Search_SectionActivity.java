/*
 * Searches specialties and groups the results by hospital in an ExpandableListView, 15 results per
 * page. initG builds an ExPageSv whose callbacks call initPage, which fetches a page and merges it
 * into one SpecialtyList per hosp_id in p.data, and initUi, which creates the adapter once. After
 * each load every group is expanded, and group clicks are consumed so groups stay open. Tapping a
 * specialty opens DocActivity with it serialised as SPECIALTY_EN. AsyncInit must follow onCreate
 * and forwards OK, nothing or error to the IAsyncdo callback.
 */
package com.nd.hbs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.nd.common.JsonHp;
import com.nd.common.Result;
import com.nd.common.StringHp;
import com.nd.hbr.custom.Search_SectionExpandableAdapter;
import com.nd.hbr.service.ExPageSv;
import com.nd.hbs.bll.SearchBll;
import com.nd.hbs.em.DateTypeEm;
import com.nd.hbs.en.SearchList;
import com.nd.hbs.en.SpecialtyEn;
import com.nd.hbs.en.SpecialtyList;
import com.nd.hbs.ui.SearchEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class Search_SectionActivity extends BaseActivity {
	SectionState state = new SectionState();

	/**
	 * Distinct hosp_id values in first-seen order. The list is kept across pages, so the groups
	 * keep their order as more pages load.
	 */
	List<String> hospNamelist = new ArrayList<String>();
	Search_ActivityGroup.IAsyncdo iAsyncdo;
	public ExPageSv<SpecialtyList, Search_SectionExpandableAdapter>  p;
	
	/**
	 * Needs state.txt_prev and p from initG, so call it only after onCreate.
	 */
	public void AsyncInit(Search_ActivityGroup.IAsyncdo iaAsyncdo) {
		state.txt_prev.setVisibility(View.GONE);
		this.iAsyncdo = iaAsyncdo;
		p.AsyncInit(false);
	}
	
	
	public void startLoadingAnim() {
		p.firstloadingUi.startLoadingAnim(false);
	}
	
	
	class SectionState {
		String search;
		TextView txt_prev;
	}

	/**
	 * 初始化
	 */
	void initG() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			state.search = bundle.getString(SearchEditText.EXTRA_NAME);
		}

		state.txt_prev  = (TextView) findViewById(R.id_loading.txt_prev);
		
		p = new ExPageSv<SpecialtyList, Search_SectionExpandableAdapter>(this);
		p.setIsLoading(false)
		.setLoadEnd(false).setPage(1).setRows(15)
				.setTotal(0)
				.setIsFirstLoading(true)
				.setLView((ExpandableListView)Search_SectionActivity.this.findViewById(R.id_section.exlv_list))
				.setLViewLoadError(false)
				.setIPageMethod(
						new ExPageSv.IPageMethod() {
						// 初始化UI事件
							@Override
							public void IinitUi() {
								Search_SectionActivity.this.initUi();

							}
						// 初始化数据
							@Override
							public Result<Integer> IinitPage() {
								return Search_SectionActivity.this.initPage();
							}					
						//初始化UI结束
						@Override
						public void InotifyDataSetChanged() {
							// Groups appended by a later page would otherwise show collapsed, so
							// every group is expanded again after each load.
							p.adapter.notifyDataSetChanged();
							// 展开列表
							int groupCount = p.adapter.getGroupCount();
							for (int i = 0; i < groupCount; i++) {
								p.lView.expandGroup(i);
							}
							//异步处理
							if (Search_SectionActivity.this.iAsyncdo != null) {
								Search_SectionActivity.this.iAsyncdo.isOk();
							}
						}
						}).setIPageUiMethod(new ExPageSv.IPageUiMethod() {
							@Override
							public void IinitNothingUi() {
								if (Search_SectionActivity.this.iAsyncdo != null) {
									Search_SectionActivity.this.iAsyncdo.isNothing();
								}
							}

							@Override
							public void IinitErrorUi(Result<Integer> r) {
								startLoadingAnim();
								if (Search_SectionActivity.this.iAsyncdo != null) {
									Search_SectionActivity.this.iAsyncdo.isError();
								}
							}
						});
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_section);
		this.initG();
	}
	
	public Result<Integer> initPage() {
		Result<Integer> initResult = new Result<Integer>();
		Result<SearchList> result = new Result<SearchList>();
		SearchBll searchBll = new SearchBll(this);
		// The search type passed here is the ordinal of DateTypeEm.SIMPLE.
		result = searchBll.GetProvinceHospSearch(state.search,
				DateTypeEm.SIMPLE.ordinal(),p.page,p.rows);
			//判断是否有内容
			if (result.getR()) {
				SpecialtyList r = result.getT().getSpecialtys();
				p.setTotal(StringHp.String2Int(r.getTotal()));
				//判断是否还有数据
				if (p.data.size() >= 0 && r.getSpecialty() != null) {
					
					//得到医院的名字列表
					for (int i = 0; i < r.getSpecialty().size(); i++) {
						// Records each new non-null hosp_id from this page.
						if (r.getSpecialty().get(i).getHosp_id() != null
								&& !hospNamelist.contains(r.getSpecialty().get(i).getHosp_id())) {
							hospNamelist.add(r.getSpecialty().get(i).getHosp_id());
						}
					}

					// For every known id, finds that id's group in p.data and adds this page's
					// specialties for it. Example: page 1 gives A1 and B1, making groups A and B;
					// page 2 gives A2 and C1, so A2 goes into the list that group A's
					// getSpecialty() returns and a new group C is added.
					for (int i = 0; i < hospNamelist.size(); i++) {
						SpecialtyList specialtyList = null;
						Boolean isExist = false;

						for (int j = 0; j < p.data.size(); j++) {
							if (p.data.get(j).getHosp_id() != null && p.data.get(j)
									.getHosp_id().equals(hospNamelist.get(i))) {
								specialtyList = p.data.get(j);
								isExist = true;
								break;
							}
						}
						
						List<SpecialtyEn> li = null;
						if (specialtyList != null) {
							li = specialtyList.getSpecialty();
						}
						
						if (li == null) {
							li = new ArrayList<SpecialtyEn>();
						}

						for (SpecialtyEn en : r.getSpecialty()) {
							if (en.getHosp_id() != null && en.getHosp_id().equals(
									hospNamelist.get(i))) {
								li.add(en);
							}
						}

						// Only ids with no group yet get a new SpecialtyList appended, so a group
						// is never added twice.
						if (!isExist) {
							if (specialtyList == null) {
								specialtyList = new SpecialtyList();
							}
							specialtyList.setSpecialty(li);
							specialtyList.setHosp_id(hospNamelist.get(i));
							p.data.add(specialtyList);
						}
					}
				}

				// The end check counts specialty rows against total, not groups: with 15 rows and
				// a total of 18, page 2 gives 30 >= 18, so loading ends.
				if (p.page * p.rows >= StringHp.String2Int(r.getTotal())) {
					p.loadEnd = true;
				}
				p.page++;
				// p.data holds the groups from every page, so NOTHING means no group exists yet.
				if (p.data.size() == 0) {
					initResult.setT(ExPageSv.NOTHING);
				} else {
					initResult.setT(ExPageSv.OK);
				}
				} else {
				initResult.setT(ExPageSv.ERROE);
				//不关第一次加载，使本次加载失败
				if (!p.isFirstLoading)
				p.setLViewLoadError(true);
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
			
			p.adapter = new Search_SectionExpandableAdapter(p.data,Search_SectionActivity.this);
			p.lView.setAdapter(p.adapter);

			// 展开列表
			int groupCount = p.lView.getCount();
			for (int i = 0; i < groupCount; i++) {
				p.lView.expandGroup(i);
			}
			
			p.lView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
						// Only the group position is checked before the child is read.
						if (groupPosition < p.adapter.getGroupCount()) {
							SpecialtyEn cEn = p.adapter.getChild(
									groupPosition, childPosition);
							Intent intent = new Intent();
							intent.setClass(Search_SectionActivity.this,
									DocActivity.class);
							try {
								intent.putExtra("SPECIALTY_EN",
										JsonHp.Serialization(cEn));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							startActivity(intent);
						}
					// Returning false leaves the click unconsumed after DocActivity has been
					// started.
					return false;
				}
			});
			
			p.lView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					// Returning true consumes the tap, so a group cannot be collapsed by tapping
					// it.
					return true;
				}
			});
}}
}
