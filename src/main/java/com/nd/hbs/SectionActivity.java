/*
 * Lists a hospital's specialties grouped by hospital id in an expandable list, with every group
 * kept expanded. initG reads the hospital id and name from the intent extras and sets up the
 * ExPageSv pager, whose callbacks route to initPage for fetching and to initUi for the first
 * adapter setup; onCreate then starts loading. Each page fetched through SpecialtyBll is merged
 * into p.data, with one SpecialtyList per hospital id. Tapping a child opens DocActivity with that
 * specialty serialized as JSON.
 */
package com.nd.hbs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.nd.common.JsonHp;
import com.nd.common.Result;
import com.nd.common.StringHp;
import com.nd.hbr.custom.SectionExpandableAdapter;
import com.nd.hbr.service.ExPageSv;
import com.nd.hbs.bll.SpecialtyBll;
import com.nd.hbs.em.DateTypeEm;
import com.nd.hbs.en.SpecialtyEn;
import com.nd.hbs.en.SpecialtyList;
import com.nd.hbs.ui.FootNew;
import com.nd.hbs.ui.TopInclude;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SectionActivity extends BaseActivity {
	public static final String HR_HOSPID = "hospid";
	public static final String HR_HOSP_NAME = "HR_HOSP_NAME";

	/**
	 * Hospital id and name from the launching intent; stay null when no extras were passed.
	 */
	HospitalArgs state = new HospitalArgs();

	public ExPageSv<SpecialtyList, SectionExpandableAdapter> p;

	List<String> hospNamelist = new ArrayList<String>();

	void initG() {
		new FootNew(this).init();
		Bundle bun = getIntent().getExtras();
		if (bun != null) {
			state.hospId = bun.getString(HR_HOSPID);
			state.hospName = bun
					.getString(HR_HOSP_NAME);
		}

		TopInclude top = new TopInclude(this);
		top.initTop(R.string.section_seclist, "");

		// Pager starts at page 1 with 15 rows, a total of 0 and no load error, so the first
		// AsyncInit is treated as the first load.
		p = new ExPageSv<SpecialtyList, SectionExpandableAdapter>(this);
		p.setIsLoading(false).setLoadEnd(false).setPage(1).setRows(15)
				.setTotal(0).setIsFirstLoading(true)
				.setLView((ExpandableListView)findViewById(R.id_section.exlv_list))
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
						// Groups added by a later page arrive collapsed, so every group is
						// expanded again after the refresh.
						p.adapter.notifyDataSetChanged();

						int count = p.adapter.getGroupCount();
						for (int i = 0; i < count; i++) {
							p.lView.expandGroup(i);
						}
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.section);
		initG();
		p.AsyncInit(false);
	}

	public Result<Integer> initPage() {
		Result<Integer> initResult = new Result<Integer>();
		SpecialtyBll bll = new SpecialtyBll(this);
		// Requests the current page with the pager's page and row count; the extra constant
		// arguments pass through to SpecialtyBll unchanged.
		Result<SpecialtyList> reObj = bll.GetByHospId(state.hospId,
				DateTypeEm.TOTAL.ordinal(), p.page, p.rows, 14, 0);

		if (reObj.getR()) {

			SpecialtyList slist = reObj.getT();

			p.setTotal(StringHp.String2Int(slist.getTotal()));
			if (p.data.size() >= 0
					&& slist.getSpecialty() != null) {

				// Collects each distinct non-null hospital id in first-seen order; hospNamelist is
				// a field, so ids from earlier pages are kept.
				for (int i = 0; i < slist.getSpecialty()
						.size(); i++) {
					if (slist.getSpecialty()
							.get(i).getHosp_id() != null
							&& !hospNamelist
									.contains(slist.getSpecialty().get(i)
											.getHosp_id())) {
						hospNamelist.add(slist.getSpecialty()
								.get(i).getHosp_id());
					}
				}
				// list 重新构造
				for (int i = 0; i < hospNamelist.size(); i++) {
					Boolean isExist=false;
					SpecialtyList specList = null;
				
					for (int k = 0; k < p.data.size(); k++) {
						if (p.data.get(k).getHosp_id() != null && p.data.get(k).getHosp_id().equals(hospNamelist.get(i))) {
							specList = p.data.get(k);
							isExist=true;
							break;
						}
					}
					List<SpecialtyEn> li = null;
					if (specList != null)
						li = specList.getSpecialty();
					if (li == null)
						li = new ArrayList<SpecialtyEn>();

					for (SpecialtyEn en: slist.getSpecialty()) {
						if (en.getHosp_id() != null && en.getHosp_id().equals(hospNamelist.get(i))) {
							li.add(en);
						}
					}
					if(!isExist){
						if(specList==null)
							specList = new SpecialtyList();
						specList.setSpecialty(li);
						specList.setHosp_id(hospNamelist.get(i));
						p.data.add(specList);
					}
				}
			}
			// Stops paging once the pages loaded cover the total, e.g. page 2 × 15 rows = 30 ≥
			// total 28.
			if (p.page * p.rows >= StringHp.String2Int(slist.getTotal())) {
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
			// A failed first load only returns ERROE; the list's load-error state is set only for
			// later pages.
			if (!p.isFirstLoading) {
				p.setLViewLoadError(true);
			}
		}
		initResult.setcode(reObj.getcode());
		initResult.setMsg(reObj.getMsg());
		return initResult;
	}

	public void initUi() {
		if (p.adapter == null) {
			p.adapter = new SectionExpandableAdapter(p.data, this);
			p.lView.setAdapter(p.adapter);

			int count = p.lView.getCount();
			for (int i = 0; i < count; i++) {
				p.lView.expandGroup(i);
			}

			p.lView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
					// Wraps the child handling in a range check so a stale group position cannot
					// reach getChild.
					if (groupPosition < p.adapter.getGroupCount()) {
						SpecialtyEn cEn = p.adapter
								.getChild(groupPosition, childPosition);
						// Children without a hospital id take this activity's hospital id before
						// being passed on.
						if(cEn.getHosp_id()==null||cEn.getHosp_id().equals(""))
						cEn.setHosp_id(state.hospId);
						Intent myIntent = new Intent();
						myIntent.setClass(SectionActivity.this, DocActivity.class);
						try {
							myIntent.putExtra("SPECIALTY_EN",
									JsonHp.Serialization(cEn));
						} catch (JSONException e) {
							// If serialization fails, DocActivity is still started but without the
							// SPECIALTY_EN extra.
							e.printStackTrace();
						}
						startActivity(myIntent);
					}
					return false;
				}
			});
			p.lView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					// Returning true consumes group clicks, so groups cannot be collapsed by
					// tapping.
					return true;
				}
			});
		}
	}

	class HospitalArgs {
		String hospId;
		String hospName;
	}
}
