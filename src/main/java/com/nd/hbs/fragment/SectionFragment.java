/*
 * Shows the departments found by the search text as an expandable list grouped by hospital id, and
 * opens DocActivity with the tapped department. onCreateView calls initG, which builds or rebinds
 * the ExPageSv p. The hooks on p call initPage to fetch a page and merge it into the groups in
 * p.data, and initUi to attach the adapter and listeners. A data-change hook also expands every
 * group. hospNamelist and p.data persist across pages and views, so groups appear in the order
 * their hosp ids were first seen.
 */
package com.nd.hbs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.nd.common.JsonHp;
import com.nd.common.MLog;
import com.nd.common.Result;
import com.nd.common.StringHp;
import com.nd.hbr.service.ExPageSv;
import com.nd.hbs.DocActivity;
import com.nd.hbs.R;
import com.nd.hbs.bll.SearchBll;
import com.nd.hbs.em.DateTypeEm;
import com.nd.hbs.en.SearchList;
import com.nd.hbs.en.SpecialtyEn;
import com.nd.hbs.en.SpecialtyList;
import com.nd.hbs.fragmentCustom.SectionExpandableFragmentAdapter;
import com.nd.hbs.ui.SearchEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SectionFragment extends Fragment {
	private static String TAG = "fragment";

	/**
	 * isLoad marks that the first load has started, so a recreated view reuses p.data.
	 */
	class SectionState {
		FragmentActivity activity;
		View fgView;
		String search;
		Boolean isLoad = false;
		
	}

	SectionState state = new SectionState();

	public ExPageSv<SpecialtyList, SectionExpandableFragmentAdapter> p;
	
	/**
	 * Holds the hosp ids seen so far across all pages, without duplicates and in first-seen order.
	 * It is never cleared, and each page walks the whole list.
	 */
	List<String> hospNamelist = new ArrayList<String>();

	/**
	 * Same build-or-rebind step as the other lists, but with 30 rows per page. Its data-change
	 * hook re-expands every group, so newly added hospitals show open.
	 */
	void initG() {
		state.activity = getActivity();

		Bundle bundle = state.activity.getIntent().getExtras();
		if (bundle != null) {
			state.search = bundle.getString(SearchEditText.EXTRA_NAME);
		}
		View loading = state.fgView.findViewById(R.id_loading.rly_container);
		if (p == null) {
			p = new ExPageSv<SpecialtyList, SectionExpandableFragmentAdapter>(
					state.activity, loading);
			p.setIsLoading(false).setLoadEnd(false).setPage(1)
					.setRows(30).setTotal(0).setIsFirstLoading(true)
					.setLView((ExpandableListView) state.fgView.findViewById(R.id_section.exlv_list))
					.setLViewLoadError(false)
					.setIPageMethod(new ExPageSv.IPageMethod() {

						@Override
						public void IinitUi() {
							initUi();
						}

						@Override
						public Result<Integer> IinitPage() {
							return initPage();
						}

						@Override
						public void InotifyDataSetChanged() {
							p.adapter.notifyDataSetChanged();
							int groupCount = p.adapter.getGroupCount();
							for (int i = 0; i < groupCount; i++) {
								p.lView.expandGroup(i);// 将ExpandableListView以展开的方式显示
							}	
						}
					});
		} else {
			p.setLView(
					(ExpandableListView) state.fgView.findViewById(R.id_section.exlv_list))
					.setLoadingView(loading);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		MLog.i(TAG, "section_onCreate");
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onResume() {
		MLog.i(TAG, "section_onResume");
		super.onResume();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		MLog.i(TAG, "section_onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MLog.i(TAG, "section_onCreateView");
		state.fgView = inflater.inflate(R.layout.fg_section, null);
		state.fgView.setTag("2");
		initG();		
		// Only the first view creation loads. Afterwards the adapter is reset so initUi binds a
		// new one to the new ExpandableListView.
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

	/**
	 * Fetches one page and merges it into p.data by hosp id. For example, page 1 gives A:x, B:y,
	 * A:z, which makes groups A[x, z] and B[y]. Page 2 gives B:w, C:v, so w joins B and a new
	 * group C[v] is appended. Entries with a null hosp id are dropped.
	 */
	public Result<Integer> initPage() {
		Result<Integer> initResult = new Result<Integer>();
		Result<SearchList> result = new Result<SearchList>();
		// Set to false first so that a skipped search, with null or empty text, ends in ERROE
		// instead of reading an unset flag.
		result.setR(false);
		if(state.search != null && !state.search.equals("")){
			SearchBll searchBll = new SearchBll(state.activity);
			result = searchBll.GetProvinceHospSearch(state.search,
					DateTypeEm.SIMPLE.ordinal(), p.page, p.rows);
		}
		if (result.getR()) {
			SpecialtyList r = result.getT().getSpecialtys();
			p.setTotal(StringHp.String2Int(r.getTotal()));
			if (p.data.size() >= 0 && r.getSpecialty() != null) {
				for(int i=0;i<r.getSpecialty().size();i++){
					if(r.getSpecialty().get(i).getHosp_id()!= null && !hospNamelist.contains(r.getSpecialty().get(i).getHosp_id())){
						hospNamelist.add(r.getSpecialty().get(i).getHosp_id());
					}					
				}
				for(int i=0;i<hospNamelist.size();i++){//循环医院
					Boolean isExist = false;
					SpecialtyList specialtyList = null;
					for(int j=0;j<p.data.size();j++){//判断医院是否已存在
						if(p.data.get(j).getHosp_id() !=null && p.data.get(j).getHosp_id().equals(hospNamelist.get(i))){
							specialtyList = p.data.get(j);
							isExist =true;
							break;
						}
					}
					// For a group that already exists, the page's matches go into the list its
					// getSpecialty returned, and setSpecialty is not called on it again.
					List<SpecialtyEn> li = null;
					if(specialtyList != null){
						li = specialtyList.getSpecialty();
					}
					if(li == null){//初始化数据
						li = new ArrayList<SpecialtyEn>();
					}
					for(SpecialtyEn en: r.getSpecialty()){
						if(en.getHosp_id() !=null && en.getHosp_id().equals(hospNamelist.get(i))){								
							li.add(en);
						}
					}
					if(isExist == false){
						if(specialtyList == null){
							specialtyList = new SpecialtyList();
						}
						specialtyList.setSpecialty(li);
						specialtyList.setHosp_id(hospNamelist.get(i));
						p.data.add(specialtyList);// 新医院添加
					}  
					
			
				}
			} 
			// Paging stops when page × rows reaches the total. For example, 30 rows and a total of
			// 45 stop after page 2, since 60 ≥ 45. rows counts entries, so one page may add fewer
			// groups than that.
			if ((p.page * p.rows) >= StringHp
					.String2Int(r.getTotal())) {
				p.loadEnd = true;
			}
			p.page++;
			if (p.data.size() == 0) {
				initResult.setT(ExPageSv.NOTHING);
			} else {
				initResult.setT(ExPageSv.OK);
			}
		} else {
			initResult.setT(ExPageSv.ERROE);
			if (!p.isFirstLoading) {
				p.setLViewLoadError(true);
			}
		}
		initResult.setcode(result.getcode());
		initResult.setMsg(result.getMsg());
		return initResult;
	}

	/**
	 * Runs its setup only while p.adapter is null. It expands every group counted right after
	 * setAdapter, so the list opens fully.
	 */
	public void initUi() {
		if (p.adapter == null) {
			p.adapter = new SectionExpandableFragmentAdapter(
					p.data, SectionFragment.this);
			p.lView.setAdapter(p.adapter);

			int groupCount = p.lView.getCount();
			for (int i = 0; i < groupCount; i++) {
				p.lView.expandGroup(i);
			}

			p.lView
					.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

						@Override
						public boolean onChildClick(
								ExpandableListView parent, View v,
								int groupPosition, int childPosition, long id) {
							// A child click serializes the tapped department into SPECIALTY_EN and
							// starts DocActivity. If serialization throws, the activity still
							// starts, without that extra. Returning false reports the click as not
							// consumed.
							if (groupPosition >= p.adapter.getGroupCount())// 防止点击位置越界
								return false;
							SpecialtyEn cEn = p.adapter.getChild(
									groupPosition, childPosition);
							Intent intent = new Intent();
							intent.setClass(state.activity,
									DocActivity.class);
							try {
								intent.putExtra("SPECIALTY_EN",
										JsonHp.Serialization(cEn));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							startActivity(intent);
							return false;
						}
					});
			p.lView
					.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

						@Override
						public boolean onGroupClick(
								ExpandableListView parent, View v,
								int groupPosition, long id) {
							// 屏蔽分组的点击收起
							return true;
						}

					});

		} 
	}
}
