/*
 * Lists the signed-in user's upcoming orders in Undiagnosedm status. initG sets up a PageSv pager
 * whose callbacks call initUi to create the adapter once and initPage to fetch orders; onCreate
 * then starts the first load. initPage keeps orders whose booked date and time is not before the
 * server date, plus any whose date cannot be parsed. AsyncReload resets the pager and loads again.
 */
package com.nd.hbs;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.nd.common.DateHp;
import com.nd.common.ImageLoader;
import com.nd.common.Result;
import com.nd.hbr.custom.OrderFeatureListAdapter;
import com.nd.hbr.service.AppParam;
import com.nd.hbr.service.PageSv;
import com.nd.hbs.bll.OrderBll;
import com.nd.hbs.em.OrderStatusEm;
import com.nd.hbs.en.OrderEn;
import com.nd.hbs.en.UserAccountEn;
import com.nd.hbs.ui.FootNew;
import com.nd.hbs.ui.TopInclude;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderFeatureActivity extends BaseActivity {

	OrderFeatureState state = new OrderFeatureState();	
	public PageSv<OrderEn, OrderFeatureListAdapter> p;	
	
	class OrderFeatureState {
		UserAccountEn userAccountEn;
		SimpleDateFormat sFormat;
	}
	
	void initG() {
		new FootNew(this).init();
		new TopInclude(this).initWidthLeft();
		
		AppParam appParam = (AppParam) getApplicationContext();
		state.userAccountEn = appParam.getUserAccount();
		
		p = new PageSv<OrderEn, OrderFeatureListAdapter>(this);
		// Starts at page 1 with 50 rows and nothing loaded; the callbacks send PageSv's steps to
		// initUi and initPage.
		p.setIsLoading(false).setLoadEnd(false).setPage(1).setRows(50).setTotal(0).setIsFirstLoading(true)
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
		this.setContentView(R.layout.order_feature);
		
		initG();		
		p.AsyncInit(false);

	}
	
	/**
	 * Clears the rows, hides the list and restores the load-more footer if it is missing, then
	 * reloads with 15 rows per page.
	 */
	private void AsyncReload(){
		p.setIsLoading(false).setLoadEnd(false).setPage(1).setRows(15).setTotal(0).setIsFirstLoading(true);
		p.lView.setVisibility(View.GONE);	
		p.data.clear();
		if(p.lView.getFooterViewsCount()<=0)
		{
			p.lView.addFooterView(p.loadMoreUi.g.loadView);	
		}			
		
		p.AsyncInit(false);
	}
	
	/**
	 * Fetches the user's orders by ID card number and status, filtering by time. It returns OK on
	 * success even when no order passes the filter, and ERROE on failure. Code and message are
	 * copied from the service result. Unlike the cancelled list, it neither sets loadEnd nor
	 * advances the page.
	 */
	public Result<Integer> initPage()
	{
		Result<Integer> initResult = new Result<Integer>();		
		OrderBll orderBll = new OrderBll(this);
		Result<List<OrderEn>> result = orderBll.GetOrderList(state.userAccountEn.getH_IdCardNo() , OrderStatusEm.Undiagnosedm);
		if (result.getR()) {													
			List<OrderEn> temp = result.getT();
			if(temp != null)
			{
			    for (int i = 0; i < temp.size(); i++) {
			        String date = temp.get(i).getBook_date();
			        String time = temp.get(i).getBook_time();
			        String pattern = "yyyy-MM-dd HH:mm";
			        Date sourceDate = DateHp.parseDate(date + " " + time, pattern);
			        // An order whose date and time cannot be parsed is kept rather than dropped.
			        if(sourceDate == null)
			        {
			            p.data.add(temp.get(i));
			            continue;
			        }
			        AppParam app = (AppParam) getApplication();
			        Date serverDate = app.getServerDate();
			        long now = serverDate.getTime();
			        long source = sourceDate.getTime();
			        long res = source - now;
			        // res is the milliseconds until the slot; zero or more means it has not
			        // started. For example, a slot one minute ahead gives 60000 and is kept.
			        if(res >= 0){
			            p.data.add(temp.get(i));
			        }
			    }

			} 
			initResult.setT(PageSv.OK);
		}else{			
			initResult.setT(PageSv.ERROE);
		}
		initResult.setcode(result.getcode());
		initResult.setMsg(result.getMsg());
		return initResult;
	}
	
	public void initUi() {
		// Creates the adapter once over p.data, so reloads only refresh it.
		if (p.adapter == null) {
			p.adapter = new OrderFeatureListAdapter(this, p.data);
			p.lView.setAdapter(p.adapter);
			p.lView.setOnScrollListener(new AbsListView.OnScrollListener() {
								
				// Pauses image loading while the list is dragged or flung, and resumes it when
				// scrolling stops.
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					switch (scrollState) {   
			        //当不滚动时   
			        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:   
			            ImageLoader.getInstance(OrderFeatureActivity.this).unlock();
			            break;   
			        //正在滚动时   
			        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:   
			            ImageLoader.getInstance(OrderFeatureActivity.this).lock();
			            break;   
			        //手指抬起时，但是还在滚动   
			        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:   
			            ImageLoader.getInstance(OrderFeatureActivity.this).lock();
			            break;   
			        default:
			        	break;
			        }
				}
				
			    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			    	// Also resumes loading when the first or last rows are in view.
			    	if((firstVisibleItem + visibleItemCount) >= totalItemCount || firstVisibleItem <= 0){
			    		ImageLoader.getInstance(OrderFeatureActivity.this).unlock();
			    	}
			    }					    
			});		
		}

	}
	
	
}
