/*
 * Shows the signed-in user's cancelled orders for a date range picked with two date dialogs. The
 * range defaults to the 30 days ending at the server date. initG binds the views, sets the start
 * and end dates and their day fields, and sets up a PageSv pager whose callbacks call initUi to
 * build the adapter once and initPage to fetch orders; onCreate then starts the first load.
 * Picking a date in either dialog writes that end's year, month and day fields and calls
 * AsyncReload, which resets the pager, rebuilds start and end from those fields and loads again.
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
import com.nd.hbr.custom.OrderCancleListAdapter;
import com.nd.hbr.service.AppParam;
import com.nd.hbr.service.PageSv;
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

public class OrderCancleActivity extends BaseActivity {
	
	/**
	 * Holds the views, the account and the range. The int day fields are what the dialogs show and
	 * what AsyncReload turns into start and end.
	 */
	OrderCancleViews state = new OrderCancleViews();	
	public PageSv<OrderEn, OrderCancleListAdapter> p;	
	
	class OrderCancleViews {
		TextView txt_start;
		TextView txt_end;
		RelativeLayout rly_begin;
		RelativeLayout rly_end;
		UserAccountEn userAccountEn;
		
		/**
		 * Months are zero-based as Calendar and DatePicker give them, so March is 2. They are
		 * shifted by one only when the range is formatted.
		 */
		private int mYear_s;
	    private int mMonth_s;
	    private int mDay_s;
	    private int mYear_e;
	    private int mMonth_e;
	    private int mDay_e;
	    /**
	     * start and end are the range passed to GetOrderList. They are set in initG and rebuilt in
	     * AsyncReload.
	     */
	    Date start;
	    Date end;
	    SimpleDateFormat sFormat;
	}
	
	void initG() {
		new FootNew(this).init();
		new TopInclude(this).initWidthLeft();
		
		state.txt_start = (TextView)findViewById(R.id_order.txt_start);
		state.txt_end = (TextView)findViewById(R.id_order.txt_end);
		state.rly_begin = (RelativeLayout)findViewById(R.id_order.rly_begin);
		state.rly_end = (RelativeLayout)findViewById(R.id_order.rly_end);
		
		AppParam appParam = (AppParam) getApplicationContext();
		// The range is anchored on the app's server date, not the device clock. start is 30 days
		// before it; for example, an end on the 31st of a 31-day month gives a start on the 1st.
		state.end = appParam.getServerDate();
		state.start = DateHp.addDate(state.end, -30);
		// Splits both dates into the fields that the pickers and AsyncReload read.
		Calendar c = Calendar.getInstance();
		c.setTime(state.start);
		state.mYear_s = c.get(Calendar.YEAR);
		state.mMonth_s = c.get(Calendar.MONTH);
		state.mDay_s = c.get(Calendar.DAY_OF_MONTH);
		
		c.setTime(state.end);
		state.mYear_e = c.get(Calendar.YEAR);
		state.mMonth_e = c.get(Calendar.MONTH);
		state.mDay_e = c.get(Calendar.DAY_OF_MONTH);
		
		state.sFormat = new SimpleDateFormat("yyyy-MM-dd");
		state.txt_start.setText(state.sFormat.format(state.start));
		state.txt_end.setText(state.sFormat.format(state.end));
		
		state.rly_begin.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 showDialog(DATE_DIALOG_ID_S);	
			 }
		});
		
		state.rly_end.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 showDialog(DATE_DIALOG_ID_E);	
			 }
		});
		
		state.userAccountEn = appParam.getUserAccount();
		
		// Starts at page 1 with 60 rows and nothing loaded. The callbacks send PageSv's steps to
		// initUi and initPage, and refresh the list once data is in.
		p = new PageSv<OrderEn, OrderCancleListAdapter>(this);
		p.setIsLoading(false).setLoadEnd(false).setPage(1).setRows(60).setTotal(0).setIsFirstLoading(true)
		.setLView((ListView)findViewById(R.id_order.lv_list)).setLViewLoadError(false).setIPageMethod(new PageSv.IPageMethod() {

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
		

		
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.order_cancle);
		
		initG();		
		// Must come after initG, which creates p.
		p.AsyncInit(false);

	}
	
	/**
	 * Resets the pager to its first-load state, hides the list and drops the old rows, so the new
	 * range starts from an empty list.
	 */
	private void AsyncReload(){
		p.setIsLoading(false).setLoadEnd(false).setPage(1).setRows(60).setTotal(0).setIsFirstLoading(true);
		p.lView.setVisibility(View.GONE);	
		p.data.clear();
		// Adds the load-more footer only when none is present, so repeated reloads do not stack
		// footers.
		if(p.lView.getFooterViewsCount()<=0)
		{
			p.lView.addFooterView(p.loadMoreUi.g.loadView);	
		}			
		
		// Rebuilds a yyyy-MM-dd string from the fields, adding 1 to the month and zero-padding
		// month and day. For example, month 2 and day 5 become -03-05.
		String startStr = new StringBuffer().append(state.mYear_s).append("-")
		.append((state.mMonth_s + 1) < 10 ? "0" + (state.mMonth_s + 1) : (state.mMonth_s + 1))
		.append("-")
		.append((state.mDay_s < 10) ? "0" + state.mDay_s : state.mDay_s).toString();
		state.start = DateHp.parseDate(startStr, "yyyy-MM-dd");
		
		String endStr = new StringBuffer().append(state.mYear_e).append("-")
		.append((state.mMonth_e + 1) < 10 ? "0" + (state.mMonth_e + 1) : (state.mMonth_e + 1))
		.append("-")
		.append((state.mDay_e < 10) ? "0" + state.mDay_e : state.mDay_e).toString();
		state.end = DateHp.parseDate(endStr, "yyyy-MM-dd");
		
		// Shows the same strings that were parsed into start and end.
		state.txt_start.setText(startStr);
		state.txt_end.setText(endStr);
		
		p.AsyncInit(false);
	}
	
	/**
	 * Runs as PageSv's page step. It fetches the cancelled orders for the user's ID card number
	 * between start and end, and appends them to p.data. It returns NOTHING when the first page
	 * has no rows, OK on any other success and ERROE when the call fails. Code and message are
	 * copied from the service result in every case.
	 */
	public Result<Integer> initPage()
	{
		Result<Integer> initResult = new Result<Integer>();		
		OrderBll orderBll = new OrderBll(this);
		Result<List<OrderEn>> r = orderBll.GetOrderList(state.userAccountEn.getH_IdCardNo() , state.start , state.end , OrderStatusEm.Cancle);
		if (r.getR()) {			
			p.setTotal(200);		
			if(r.getT() != null)
			{
				for (int i = 0; i < r.getT().size(); i++) {
					p.data.add(r.getT().get(i));										
				}
			} 
			// GetOrderList returns the whole range at once, so this is the last page.
			p.setLoadEnd(true);
			
			// Only an empty first page counts as nothing found.
			if (p.data.size() == 0 && p.page == 1) {
				initResult.setT(PageSv.NOTHING);
			} else {
				initResult.setT(PageSv.OK);
			}
			// The page advances only on a successful fetch.
			p.page++;
		}else{			
			initResult.setT(PageSv.ERROE);
		}
		initResult.setcode(r.getcode());
		initResult.setMsg(r.getMsg());
		return initResult;
	}
	
	/**
	 * Creates the adapter once over p.data; later loads and reloads see it non-null and only
	 * refresh it.
	 */
	public void initUi() {
		if (p.adapter == null) {
			p.adapter = new OrderCancleListAdapter(this, p.data);
			p.lView.setAdapter(p.adapter);
			p.lView.setOnScrollListener(new AbsListView.OnScrollListener() {
								
				// Pauses image loading while the list is dragged or flung, and resumes it when
				// scrolling stops.
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					switch (scrollState) {   
			        //当不滚动时   
			        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:   
			        	ImageLoader.getInstance(OrderCancleActivity.this).unlock();
			            break;   
			        //正在滚动时   
			        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:   
			        	ImageLoader.getInstance(OrderCancleActivity.this).lock();
			            break;   
			        //手指抬起时，但是还在滚动   
			        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:   
			        	ImageLoader.getInstance(OrderCancleActivity.this).lock();
			            break;   
			        default:
			        	break;
			        }
				}
				
			    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			    	// Also resumes loading at either end of the list. For example, first row 0, or
			    	// 50 + 10 visible rows out of 60.
			    	if((firstVisibleItem + visibleItemCount) >= totalItemCount || firstVisibleItem <= 0){
			    		ImageLoader.getInstance(OrderCancleActivity.this).unlock();
			    	}
			    }					    
			});		
		}

	}
	
	/**
	 * Dialog ids shared by showDialog, onCreateDialog and onPrepareDialog.
	 */
	static final int DATE_DIALOG_ID_S = 0;
	static final int DATE_DIALOG_ID_E = 1;
	
	/**
	 * Stores the chosen start and reloads at once; the end fields are left as they are.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener_s =
	        new DatePickerDialog.OnDateSetListener() {
	
	            public void onDateSet(DatePicker view, int year, 
	                                  int monthOfYear, int dayOfMonth) {
	                state.mYear_s = year;
	                state.mMonth_s = monthOfYear;
	                state.mDay_s = dayOfMonth;
	                
	                AsyncReload();
	            }
	        };
	
	/**
	 * Stores the chosen end and reloads at once; the start fields are left as they are.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener_e =
	        new DatePickerDialog.OnDateSetListener() {
	
	            public void onDateSet(DatePicker view, int year, 
	                                  int monthOfYear, int dayOfMonth) {
	                state.mYear_e = year;
	                state.mMonth_e = monthOfYear;
	                state.mDay_e = dayOfMonth;
	                
	                AsyncReload();
	            }
	        };
	
	/**
	 * Builds each dialog from the current fields; any other id gives null.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
    {
        switch (id) {
        case DATE_DIALOG_ID_S:
        	return new DatePickerDialog(this,
        	            mDateSetListener_s,
        	            state.mYear_s, state.mMonth_s, state.mDay_s);
        case DATE_DIALOG_ID_E:
        	return new DatePickerDialog(this,
        	            mDateSetListener_e,
        	            state.mYear_e, state.mMonth_e, state.mDay_e);
        
        }
        return null;
    }
	
	/**
	 * Dialogs made through showDialog are reused, so this resets the picker to the current fields
	 * each time it opens, such as after a reload.
	 */
	@Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        switch (id) {
        case DATE_DIALOG_ID_S:
            ((DatePickerDialog) dialog).updateDate(state.mYear_s, state.mMonth_s, state.mDay_s);
            break;
        case DATE_DIALOG_ID_E:
            ((DatePickerDialog) dialog).updateDate(state.mYear_e, state.mMonth_e, state.mDay_e);
            break;
        }
    }

    /**
     * Zero-pads to two digits: 7 gives "07", 12 gives "12".
     */
    private static String pad(int c)
    {
        return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
    }
}
