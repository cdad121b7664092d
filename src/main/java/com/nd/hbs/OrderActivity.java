/*
 * Lists the user's past, non-cancelled orders in a date window fetched through OrderBll and shown
 * through a PageSv-driven ListView. The window starts as the 30 days ending at the server date,
 * and two date pickers let the user change either end. AsyncReload rebuilds the window from the
 * picker fields and restarts paging. Each successful page moves the window 30 days further back,
 * so the next page fetches older orders. initPage fills p.data and initUi attaches the adapter on
 * the first load.
 */
package com.nd.hbs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.common.DateHp;
import com.nd.common.ImageLoader;
import com.nd.common.Result;
import com.nd.hbr.custom.OrderListAdapter;
import com.nd.hbr.service.AppParam;
import com.nd.hbr.service.PageSv;
import com.nd.hbr.service.Pretool;
import com.nd.hbs.bll.OrderBll;
import com.nd.hbs.em.OrderStatusEm;
import com.nd.hbs.en.OrderEn;
import com.nd.hbs.en.UserAccountEn;
import com.nd.hbs.ui.FootNew;
import com.nd.hbs.ui.TopInclude;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OrderActivity extends BaseActivity
{
	/**
	 * Dialog ids passed to showDialog and handled by onCreateDialog and onPrepareDialog for the
	 * start and end pickers.
	 */
	static final int DATE_DIALOG_ID_S = 0;
	static final int DATE_DIALOG_ID_E = 1;
	OrderWidgets widgets = new OrderWidgets();


	void initG()
	{
		FootNew foot = new FootNew(this);
		foot.init();
		TopInclude include = new TopInclude(this);
		include.initWidthLeft();
		widgets.txt_start = (TextView) this
				.findViewById(R.id_order.txt_start);
		widgets.txt_end = (TextView) this.findViewById(R.id_order.txt_end);
		widgets.rly_begin = (RelativeLayout) this
				.findViewById(R.id_order.rly_begin);
		widgets.rly_end = (RelativeLayout) this
				.findViewById(R.id_order.rly_end);
		
		AppParam appParam = (AppParam) getApplicationContext();
		widgets.end = appParam.getServerDate();
		// The window begins 30 days before the server date, and the picker fields are seeded from
		// both ends.
		widgets.start = DateHp.addDate(widgets.end, -30);
		
		Calendar c = Calendar.getInstance();
		c.setTime(widgets.start);
		widgets.mYear_s = c.get(Calendar.YEAR);
	    widgets.mMonth_s = c.get(Calendar.MONTH);
	    widgets.mDay_s = c.get(Calendar.DAY_OF_MONTH);
	    
	    c.setTime(widgets.end);
	    widgets.mYear_e = c.get(Calendar.YEAR);
	    widgets.mMonth_e = c.get(Calendar.MONTH);
	    widgets.mDay_e = c.get(Calendar.DAY_OF_MONTH);
	    
		widgets.sFormat = new SimpleDateFormat("yyyy-MM-dd");
		widgets.txt_start.setText(widgets.sFormat.format(widgets.start));
		widgets.txt_end.setText(widgets.sFormat.format(widgets.end));
		widgets.rly_begin.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        showDialog(DATE_DIALOG_ID_S);
		    }
		});
		widgets.rly_end.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        showDialog(DATE_DIALOG_ID_E);
		    }
		});
		
		widgets.userAccountEn = appParam.getUserAccount();

		p = new PageSv<OrderEn, OrderListAdapter>(OrderActivity.this);
		// Paging starts at page 1 with 100 rows, nothing loaded yet, and the first-load flag set;
		// AsyncReload repeats this same reset.
		p.setIsLoading(false).setLoadEnd(false).setPage(1)
			.setRows(100).setTotal(0).setIsFirstLoading(true)
			.setLView((ListView) this.findViewById(R.id_order.lv_list))
			.setLViewLoadError(false)
			.setIPageMethod(
			new PageSv.IPageMethod()
			{		
				
				@Override
				public void IinitUi()
				{
					initUi();
				}
			
				@Override
				public Result<Integer> IinitPage()
				{					
					return initPage();
				}
			
				@Override
				public void IinitOk()
				{
					p.adapter.notifyDataSetChanged();
				}
			});
			
	}
	
	/**
	 * Shared paging state: data, page, loadEnd and lView are read and written by initPage, initUi
	 * and AsyncReload.
	 */
	public PageSv<OrderEn, OrderListAdapter> p;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// root view
		this.setContentView(R.layout.order);

		// init ui
		initG();

		// init data
		p.AsyncInit(false);

	}
	private DatePickerDialog.OnDateSetListener mDateSetListener_s =
	    new DatePickerDialog.OnDateSetListener() {	        
	        @Override
	        public void onDateSet(DatePicker view, int year, 
	                              int monthOfYear, int dayOfMonth) {	            
	            widgets.mYear_s = year;
	            widgets.mMonth_s = monthOfYear;
	            widgets.mDay_s = dayOfMonth;	            
	            AsyncReload();	            	   
	        }
	};
	
	private DatePickerDialog.OnDateSetListener mDateSetListener_e =
	    new DatePickerDialog.OnDateSetListener() {	        
	        @Override
	        public void onDateSet(DatePicker view, int year, 
	                              int monthOfYear, int dayOfMonth) {	            
	            widgets.mYear_e = year;
	            widgets.mMonth_e = monthOfYear;
	            widgets.mDay_e = dayOfMonth;	            
	            AsyncReload();		             	
	        }
	};

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloads on return only when the inherited superIsOpened flag and
		// Pretool.isOrderListNeedReload are both true.
		if(superIsOpened&&Pretool.isOrderListNeedReload){
			AsyncReload();
		}
	}
	
	/**
	 * Resets paging, hides the list and empties the data. It puts the load-more footer back if it
	 * was removed, then rebuilds start and end from the picker fields.
	 */
	private void AsyncReload(){
		p.setIsLoading(false).setLoadEnd(false).setPage(1)
		.setRows(100).setTotal(0).setIsFirstLoading(true);
		p.lView.setVisibility(View.GONE);
		p.data.clear();
		if(p.lView.getFooterViewsCount()<=0){
			p.lView.addFooterView(p.loadMoreUi.g.loadView);
		}	
		// Calendar months are 0-based, so 1 is added, and the month and day are zero-padded. For
		// example, month 2 and day 5 become "-03-05".
		String startStr = new StringBuffer().append(widgets.mYear_s).append("-").append((widgets.mMonth_s+1) < 10 ? "0" + (widgets.mMonth_s+1) : (widgets.mMonth_s+1)).append("-")
	                .append((widgets.mDay_s < 10) ? "0" + widgets.mDay_s : widgets.mDay_s).toString();
		
		widgets.start = DateHp.parseDate(startStr, "yyyy-MM-dd");
		
		String endStr = new StringBuffer().append(widgets.mYear_e).append("-").append((widgets.mMonth_e+1) < 10 ? "0" + (widgets.mMonth_e+1) : (widgets.mMonth_e+1)).append("-")
		                .append((widgets.mDay_e < 10) ? "0" + widgets.mDay_e : widgets.mDay_e).toString();
		widgets.end = DateHp.parseDate(endStr, "yyyy-MM-dd");
		
		widgets.txt_start.setText(startStr);
		widgets.txt_end.setText(endStr);
		p.AsyncInit(false);
	}
	
	/**
	 * Fetches orders for the current window and adds each one whose status is not Cancle's ordinal
	 * and whose booking time is before the server's current time. An order whose date and time
	 * cannot be parsed is kept.
	 */
	public Result<Integer> initPage(){
		Result<Integer> initResult = new Result<Integer>();
		
		OrderBll orderBll = new OrderBll(this);
		Result<List<OrderEn>> r = orderBll.GetOrderList(widgets.userAccountEn.getH_IdCardNo(),widgets.start,widgets.end);
		if (r.getR())
		{			
			p.setTotal(200);
			// The count check always holds, so the loop runs whenever the server returns a
			// non-null list.
			if (p.data.size() >= 0&&r.getT() != null)
			{
				for(int i=0;i<r.getT().size();i++){
					if(!String.valueOf(OrderStatusEm.Cancle.ordinal()).equals(r.getT().get(i).getStatus())){
						String date = r.getT().get(i).getBook_date();
						String time = r.getT().get(i).getBook_time();
						String pattern = "yyyy-MM-dd HH:mm";
						Date sourceDate = DateHp.parseDate(date+" "+time, pattern);
						if(sourceDate==null){
							p.data.add(r.getT().get(i));	
							continue;
						}
						AppParam app = (AppParam)this.getApplication();
						long now = app.getServerDate().getTime();
						long source = sourceDate.getTime();
						if(source-now<0){
							p.data.add(r.getT().get(i));
						}
					}					
				}				
			}
			p.loadEnd = true;
			// An empty list on page 1 reports NOTHING; any later page reports OK even if it added
			// nothing.
			if (p.data.size() == 0 && p.page == 1)
				initResult.setT(PageSv.NOTHING);
			else
				initResult.setT(PageSv.OK);
			p.page = p.page + 1;
			// Slides the window back for the next page: a window of day D-30 to D becomes D-60 to
			// D-30. The new end is a copy, so it does not share the Date object with start.
			widgets.end = new Date(widgets.start.getTime());
			widgets.start = DateHp.addDate(widgets.end, -30);
		} else
		{
			initResult.setT(PageSv.ERROE);
			// A failed first load is left to PageSv's own first-load handling; only later pages
			// flag an error on the list.
			if (!p.isFirstLoading)
				p.setLViewLoadError(true);
		}
		initResult.setcode(r.getcode());
		initResult.setMsg(r.getMsg());	
		
		

		return initResult;
	}
	
	public void initUi(){		
		// The adapter and scroll listener are created only once, and later loads reuse them
		// through notifyDataSetChanged.
		if(p.adapter==null){
			p.adapter = new OrderListAdapter(this,p.data);
			p.lView.setAdapter(p.adapter);
			p.lView.setOnScrollListener(new AbsListView.OnScrollListener(){

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// Image loading is paused while the list flings or is dragged, and resumed
					// once it stops.
					switch (scrollState)
					{
						case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
							ImageLoader.getInstance(OrderActivity.this).lock();
							break;
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
							ImageLoader.getInstance(OrderActivity.this).unlock();							
							break;
						case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
							ImageLoader.getInstance(OrderActivity.this).lock();
							break;
					}					
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {				
					// Also resumes loading when the list reaches its end or its top, even while it
					// is still scrolling.
					if(
								(firstVisibleItem+ visibleItemCount)>=totalItemCount||
								(firstVisibleItem<=0))
					{
						ImageLoader.getInstance(OrderActivity.this).unlock();	
					}
					
				}

				
				
			});
		}		
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog = null;
	    switch (id) {
	    case DATE_DIALOG_ID_S:
	        dialog = new DatePickerDialog(this,
	                    mDateSetListener_s,
	                    widgets.mYear_s, widgets.mMonth_s, widgets.mDay_s);
	        break;
	    case DATE_DIALOG_ID_E:
	        dialog = new DatePickerDialog(this,
	                    mDateSetListener_e,
	                    widgets.mYear_e, widgets.mMonth_e, widgets.mDay_e);
	        break;	    
	    }
	    return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
	    switch (id) {
	    case DATE_DIALOG_ID_S:
	        ((DatePickerDialog) dialog).updateDate(widgets.mYear_s, widgets.mMonth_s, widgets.mDay_s);
	        break;
	    case DATE_DIALOG_ID_E:
	        ((DatePickerDialog) dialog).updateDate(widgets.mYear_e, widgets.mMonth_e, widgets.mDay_e);
	        break;	
	    }
	}


	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	
	}

	/**
	 * Holds the window as Dates and as picker fields (year, 0-based month, day), together with the
	 * account whose ID-card number is used for the query.
	 */
	class OrderWidgets
	{
		RelativeLayout rly_begin;
		RelativeLayout rly_end;
		TextView txt_start;
		TextView txt_end;
		Date start;
		Date end;
		SimpleDateFormat sFormat;
		UserAccountEn userAccountEn;
		private int mYear_s;
	    private int mMonth_s;
	    private int mDay_s;
	    private int mYear_e;
	    private int mMonth_e;
	    private int mDay_e;
	}
	
}
