/*
 * Shows a paged list of hospitals for one city, filtered by area, grade and distance picked in
 * pop-up list dialogs. initG reads the city code from the intent extras, builds the filter
 * adapters and wires a PageSv whose callbacks run initUi to attach the list adapter and initPage
 * to fetch one page. initPage reads the current filter selections, requests a page, appends the
 * hospitals to the shared p.data, advances p.page and sets loadEnd. It also fills the area choices
 * from the first successful response that carries them. reload resets paging to page 1 and loads
 * again.
 */
package com.nd.hbs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.common.ImageLoader;
import com.nd.common.MLog;
import com.nd.common.Result;
import com.nd.common.StringHp;
import com.nd.hbr.custom.HospConditionListAdapter;
import com.nd.hbr.custom.cHospListAdapter;
import com.nd.hbr.service.LocationSv;
import com.nd.hbr.service.PageSv;
import com.nd.hbs.bll.HospitalBll;
import com.nd.hbs.em.DateTypeEm;
import com.nd.hbs.en.HospEn;
import com.nd.hbs.en.HospExpandList;
import com.nd.hbs.en.HospitalList;
import com.nd.hbs.en.SearchConticonEn;
import com.nd.hbs.ui.FootNew;
import com.nd.hbs.ui.ListViewDialog;
import com.nd.hbs.ui.TopInclude;

import java.util.ArrayList;
import java.util.List;

public class HospActivity extends BaseActivity{

	/**
	 * Null until initG runs; initPage, initUi and reload all read and change its page, rows, data,
	 * list view and adapter.
	 */
	public PageSv<HospEn, cHospListAdapter> p;		//页码服务
	public static final String CITY_CODE="city_code";
	/**
	 * areaAdapter stays null until the area row is first tapped, because its items come from the
	 * server response.
	 */
	class ScreenState{		//状态保存类
		 ListViewDialog areaDialog;
		 ListViewDialog gradeDialog;
		 ListViewDialog distanceDialog;
		 RelativeLayout rly_area;
		 RelativeLayout rly_grade;
		 RelativeLayout rly_distance;
		 TextView txt_area;
		 TextView txt_grade;
		 TextView txt_distance;
		 HospConditionListAdapter areaAdapter;		
		 HospConditionListAdapter gradeAdapter;		
		 HospConditionListAdapter distanceAdapter;
		 /**
		  * initPage fills this only while it is empty, so the first response with an area list
		  * decides the choices; the area adapter wraps this same list.
		  */
		 List<SearchConticonEn> areaList=new ArrayList<SearchConticonEn>();
		 /**
		  * Stays null when the intent has no extras, and is then passed as null to the name lookup
		  * and the request.
		  */
		 String city_code;
	}
	ScreenState state=new ScreenState();
	void initG(){
		FootNew foot=new FootNew(this);
		foot.init();
		Bundle bundle=this.getIntent().getExtras();		
		TopInclude top=new TopInclude(this);

		if(bundle!=null){
			state.city_code=bundle.getString(CITY_CODE);
		}
		top.initTop(R.string.hosp_hosplist, LocationSv.getNameByCode(state.city_code, this));
		state.distanceAdapter=new HospConditionListAdapter(this, HospitalBll.getDistanceEns());
		state.gradeAdapter=new HospConditionListAdapter(this, HospitalBll.getGradeEns());
		state.txt_area=(TextView)findViewById(R.id_hosp.txt_area);
		state.txt_distance=(TextView)findViewById(R.id_hosp.txt_distance);
		state.txt_grade=(TextView)findViewById(R.id_hosp.txt_grade);
		state.rly_area=(RelativeLayout)findViewById(R.id_hosp.rly_area);
		state.rly_grade=(RelativeLayout)findViewById(R.id_hosp.rly_grade);
		state.rly_distance=(RelativeLayout)findViewById(R.id_hosp.rly_distance);
		state.rly_area.setOnClickListener(onClickListener);
		state.rly_grade.setOnClickListener(onClickListener);
		state.rly_distance.setOnClickListener(onClickListener);
		p=new PageSv<HospEn, cHospListAdapter>(this);
		// Starting state is page 1, 15 rows, total 0. The first-loading flag lets initPage treat a
		// failure on the first page differently from a failure on later pages.
		p.setIsLoading(false).setLoadEnd(false).setPage(1).setRows(15).setTotal(0).setIsFirstLoading(true)
		.setLView((ListView)this.findViewById(R.id_hosp.lv_hosplist))
		.setLViewLoadError(false).setIPageMethod(new PageSv.IPageMethod() {			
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
				// Called after a page has been appended to p.data, which the adapter wraps, so the
				// list redraws with the new rows.
				p.adapter.notifyDataSetChanged();		
			}
		});
	}
	public void reload(){		
		// Same reset values as initG; the list is hidden and the data cleared so the page-1 fetch
		// rebuilds it from empty.
		p.setIsLoading(false).setLoadEnd(false).setPage(1).setRows(15).setTotal(0).setIsFirstLoading(true);
		p.lView.setVisibility(View.GONE);
		p.data.clear();
		// The load-more footer is added back only when the list has none, so repeated reloads do
		// not stack footers.
		if(p.lView.getFooterViewsCount()<=0){
			p.lView.addFooterView(p.loadMoreUi.g.loadView);
		}		
		p.AsyncInit(false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hosp);		
		initG();
		// Must follow initG, which creates p.
		p.AsyncInit(false);		
	}
	public Result<Integer> initPage(){
		Result<Integer> initResult=new Result<Integer>();	
		HospitalBll hospBll=new HospitalBll(this);
		// A grade value carries two parts split on '|', sent as separate request arguments, so
		// every grade value must contain a '|'.
		String[] grade=state.gradeAdapter.getSelectedItem().getValue().split("[|]");
		String distance=state.distanceAdapter.getSelectedItem().getValue();
		String area="";
		// Area stays empty until the user opens the area dialog, because areaAdapter is null until
		// then.
		if(state.areaAdapter!=null)
			area=state.areaAdapter.getSelectedItem().getValue();
		Result<HospExpandList> result=hospBll.GetHospExpand(state.city_code,area,grade[0],distance,
				grade[1], p.page, p.rows, DateTypeEm.TOTAL.ordinal());
		if(result.getR()){	
			HospitalList r=result.getT().getHosp();		
			p.setTotal(StringHp.String2Int(r.getTotal()));
			int i;
			// Example: the first response lists areas A and B, so areaList becomes [all, A, B];
			// later responses leave it unchanged.
			if(result.getT().getArea()!=null &&state.areaList.size()==0){
				SearchConticonEn enall=new SearchConticonEn();
				// An empty value means no area filter, and it is placed first.
				enall.setName("全部(地区)");
				enall.setValue("");
				state.areaList.add(enall);
				for(i=0;i<result.getT().getArea().size();i++){
					SearchConticonEn en=new SearchConticonEn();
					en.setName(result.getT().getArea().get(i));
					en.setValue(en.getName());
					state.areaList.add(en);
				}
			}
			if(p.data.size()>=0 && r.getHosp()!=null)
				for(i=0;i<r.getHosp().size();i++){
					p.data.add(r.getHosp().get(i));
				}	
			// Example: page 2, 15 rows, total 28 gives 30 >= 28, so loading ends. A total of 0
			// ends it after the first page.
			if(p.page*p.rows>=StringHp.String2Int(r.getTotal())){
				p.loadEnd=true;
			}
			// Advanced only on success, so a failed request retries the same page.
			p.page++;
			// Checks the data gathered over all pages, so NOTHING means no hospitals at all, not
			// just an empty page.
			if(p.data.size()==0){
				initResult.setT(PageSv.NOTHING);//未找到医院
			}else{
				initResult.setT(PageSv.OK);//找到医院
			}

		}else{
			initResult.setT(PageSv.ERROE);//请求数据失败
			// Only failures after the first page mark the list itself as errored.
			if(!p.isFirstLoading){
				p.setLViewLoadError(true);
			}

		}		
		// The code and message are copied whether or not the request succeeded.
		initResult.setcode(result.getcode());
		initResult.setMsg(result.getMsg());
		return initResult;
	}
	public void initUi(){
		// Can run more than once; the adapter and listeners are created only on the first call.
		if(p.adapter==null){
			p.adapter=new cHospListAdapter(this, p.data);
			p.lView.setAdapter(p.adapter);		
			p.lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					// Skips taps on the footer row, whose position equals the adapter count.
					if(arg2<p.adapter.getCount()){
						Intent intent=new Intent();
						intent.setClass(HospActivity.this, SectionActivity.class);
						intent.putExtra("hospid", p.adapter.getItem(arg2).getId());
						intent.putExtra("HR_HOSP_NAME", p.adapter.getItem(arg2).getName());
						HospActivity.this.startActivity(intent);
					}
				}
			});
			p.lView.setOnScrollListener(new AbsListView.OnScrollListener(){

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					MLog.i("dd", "scrollState="+scrollState);
					// Locks the ImageLoader while the list is touch-scrolled or flung, and unlocks
					// it when the list goes idle.
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						ImageLoader.getInstance(HospActivity.this).unlock();
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						ImageLoader.getInstance(HospActivity.this).lock();

						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						ImageLoader.getInstance(HospActivity.this).lock();
						break;
					default:
						break;
					}
				
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					MLog.i("dd", "firstVisibleItem="+firstVisibleItem+"visibleItemCount="+visibleItemCount+"totalItemCount="+totalItemCount);
					// Also unlocks when the last item is reached or the list is at its top.
					if(firstVisibleItem+visibleItemCount>=totalItemCount||firstVisibleItem<=0){
						ImageLoader.getInstance(HospActivity.this).unlock();
						MLog.i("dd", "unlock");
					}
			
				}
			});
			
		}
	}	
		/**
		 * For each filter row, the dialog is created once and reused, shown, and then bound to its
		 * adapter and label.
		 */
		View.OnClickListener onClickListener=new View.OnClickListener() {		
			@Override
			public void onClick(final View v) {
				switch (v.getId()) {
				case R.id_hosp.rly_area:
					if(state.areaDialog==null){
						state.areaDialog=new ListViewDialog(HospActivity.this,R.style.dialog);
						state.areaDialog.setCanceledOnTouchOutside(true);
					}
					state.areaDialog.show();
					// Created on the first tap from areaList. If that tap comes before any
					// response with areas, the list is empty.
					if(state.areaAdapter==null){
						state.areaAdapter=new HospConditionListAdapter(HospActivity.this, state.areaList);
						state.areaAdapter.setTextView(state.txt_area).setDialog(state.areaDialog);
					}
					state.areaDialog.setContent(state.areaAdapter);
					state.areaDialog.setTopStr("医院所在地区");
					break;
				case R.id_hosp.rly_grade:
					if(state.gradeDialog==null){
						state.gradeDialog=new ListViewDialog(HospActivity.this,R.style.dialog);
						state.gradeDialog.setCanceledOnTouchOutside(true);
					}
					state.gradeDialog.show();
					state.gradeAdapter.setTextView(state.txt_grade).setDialog(state.gradeDialog);
					state.gradeDialog.setTopStr("医院等级");
					state.gradeDialog.setContent(state.gradeAdapter);
					break;
				case R.id_hosp.rly_distance:
					if(state.distanceDialog==null){
						state.distanceDialog=new ListViewDialog(HospActivity.this,R.style.dialog);
						state.distanceDialog.setCanceledOnTouchOutside(true);
					}
					state.distanceDialog.show();
					state.distanceAdapter.setTextView(state.txt_distance).setDialog(state.distanceDialog);
					state.distanceDialog.setTopStr("离您的距离");
					state.distanceDialog.setContent(state.distanceAdapter);
					break;
				default:
					break;
				}				
			}
		};
}
