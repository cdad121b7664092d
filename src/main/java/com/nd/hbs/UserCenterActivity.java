/*
 * Builds a user-center screen by stacking four inflated sections (header, Yygh, Shfw, footer) into
 * one LinearLayout, then fills the Yygh and Shfw sections from two asynchronous requests. Each
 * request's loadAfter callback posts a Message to the shared handler, which clears the matching
 * section and recreates its rows through getView or getShfwItemView. lastYyghCnt and lastShfwCnt
 * hold the row counts last drawn, so a reload with an unchanged count skips the rebuild. onCreate
 * sets isExcuteCreate so that the first onResume does not repeat the loads; each later resume
 * re-reads the account and reloads both lists.
 */
package com.nd.hbs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nd.common.DateHp;
import com.nd.common.JsonHp;
import com.nd.common.Result;
import com.nd.common.StringHp;
import com.nd.common.UiHp;
import com.nd.hbr.custom.CenterOrderAdapter;
import com.nd.hbr.service.AppParam;
import com.nd.hbr.service.AsyncRequest;
import com.nd.hbs.bll.OrderBll;
import com.nd.hbs.bll.SysImageBll;
import com.nd.hbs.bll.UserAccountBll;
import com.nd.hbs.em.OrderStatusEm;
import com.nd.hbs.em.PicEm;
import com.nd.hbs.en.OrderEn;
import com.nd.hbs.en.UserAccountEn;
import com.nd.hbs.ui.FootNew;
import com.nd.hbs.ui.TopInclude;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class UserCenterActivity extends BaseActivity {

	/**
	 * Account taken from AppParam in initHeader; its ID card number keys the Yygh order query, so
	 * initHeader must run before loadYyghItems.
	 */
	private UserAccountEn userAccountEn;
	/**
	 * Rows of the Yygh section, replaced as a whole by the handler and indexed by getView and by
	 * its click listeners.
	 */
	private List<OrderEn> orderEns = new ArrayList<OrderEn>();
	/**
	 * Rows of the Shfw section, assigned in the Shfw loadAfter before any message is sent, then
	 * read by the handler and by getShfwItemView.
	 */
	private List<ServiceEn> serviceEns=new ArrayList<ServiceEn>();
	/**
	 * True only between onCreate and the first onResume, so that onResume does not fire the
	 * requests onCreate just started.
	 */
	private boolean isExcuteCreate = false;
	/**
	 * Size of the Yygh list last drawn; starting at 0 means an empty first result never triggers a
	 * rebuild.
	 */
	private int lastYyghCnt = 0;
	/**
	 * Size of the Shfw list last drawn, compared in the Shfw loadAfter before the refresh message
	 * is sent.
	 */
	private int lastShfwCnt = 0;
	/**
	 * Parent of the most recently tapped row, tagged with that row's position as an Integer.
	 */
	private View clickedView;
	private  View headView;
	private  View yyghView;
	private View shfwView;
	private  View footView;
	/**
	 * The order of addView calls below fixes the on-screen order: header, Yygh, Shfw, footer.
	 */
	private LinearLayout lv_list;
	private Header header;
	private Yygh yygh;
	private Shfw shfw;
	private Footer footer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center);

		@SuppressWarnings("unused")
		FootNew foot = new FootNew(this);
		foot.init();

		@SuppressWarnings("unused")
		TopInclude top = new TopInclude(this);
		top.initCenterTop();
		isExcuteCreate = true;
		lv_list=(LinearLayout)findViewById(R.id_center.lv_list);
		headView=View.inflate(this,R.layout.user_center_head, null);
		header=new Header(headView);
		lv_list.addView(headView);
		yyghView=View.inflate(this,R.layout.user_center_yygh, null);
		yygh=new Yygh(yyghView);
		lv_list.addView(yyghView);
		shfwView=View.inflate(this,R.layout.user_center_shfw, null);
		shfw=new Shfw(shfwView);
		lv_list.addView(shfwView);
		footView=View.inflate(this,R.layout.user_center_foot,null);
		footer=new Footer(footView);
		lv_list.addView(footView);
		// Must precede loadYyghItems, whose loadData reads userAccountEn.
		initHeader();

		header.btn_accountmanage.setOnClickListener(onClickListener);
		header.btn_pwd.setOnClickListener(onClickListener);

		SysImageBll sysImageBll=new SysImageBll(this);
		// Loads the PicEm.UserCenter background image into the header's ImageView asynchronously.
		sysImageBll.initASyncImag(header.img_bg, PicEm.UserCenter);


		footer.rly_loginOut.setOnClickListener(onClickListener);

		// Both requests start here; the following onResume skips them because isExcuteCreate is
		// true.
		loadYyghItems();
		loadShfwItems();
	}

	private void initHeader() {
	    
		// The application object is cast to AppParam to reach the logged-in account; nullToString
		// keeps null name or ID card values from reaching the TextViews.
		AppParam appParam = ((AppParam) getApplicationContext());
		userAccountEn = appParam.getUserAccount();		
		header.txt_name.setText(StringHp.nullToString(userAccountEn
				.getH_RealName()));
		header.txt_idcard.setText(StringHp.nullToString(userAccountEn
				.getH_IdCardNo()));
	}

	private void loadShfwItems(){
		AsyncRequest asyncRequest=new AsyncRequest(this, new AsyncRequest.RequestCallBack() {

			@Override
			public void loadBefore() {

			}

			@Override
			public Result<?> loadData(AsyncRequest.Params params) {
				// loadData only fills params: action path, base URL, query map, and a Gson
				// TypeToken naming List<ServiceEn> as the expected result type.
				params.setAction("service/userservice/myservicelist");
				params.setScheme(R.config.webhis_url);
				HashMap<String, String> map = new HashMap<String, String>();
				// Query asks for status 1, an empty date range, and rows 1 through 1111.
				map.put("status", "1");
				map.put("start_date", "");
				map.put("end_date", "");
				map.put("startindex", "1");
				map.put("endindex", "1111");
				params.setMap(map);
				TypeToken<List<ServiceEn>> typeCls=new TypeToken<List<ServiceEn>>(){};
				params.setTypeCls(typeCls);
				return null;
			}

			@SuppressWarnings("unchecked")
			@Override
			public void loadAfter(Result<?> result) {
				// serviceEns is replaced on every success, but the message goes out only when the
				// size differs from lastShfwCnt; with 3 rows shown and 3 returned, no rebuild
				// happens.
				if (result.getR()) {
					serviceEns = (List<ServiceEn>) result.getT();
					if (lastShfwCnt != serviceEns.size()) {
						lastShfwCnt = serviceEns.size();
						Message message = new Message();
						message.what = S.UPDATE_SHFW_LIST_DATA;
						handler.sendMessage(message);
					}

				}
			}
		}, true);
		asyncRequest.request();
	}

	private void loadYyghItems() {
		AsyncRequest asyncRequest = new AsyncRequest(this,
				new AsyncRequest.RequestCallBack() {

					// Filtered orders carried from loadData to loadAfter; one list per request
					// object, cleared on each successful load and handed to the handler as
					// message.obj.
					private List<OrderEn> loadedOrderEns = new ArrayList<OrderEn>();

					@Override
					public void loadBefore() {

					}

					@Override
					public Result<?> loadData(AsyncRequest.Params params) {

						// Result handed back from loadData: code, message and success flag copied
						// from the order query, with T set to 34 on success and 32 otherwise.
						Result<Integer> initResult = new Result<Integer>();
						OrderBll orderBll = new OrderBll(UserCenterActivity.this);
						// Queries orders for the account's ID card with status
						// OrderStatusEm.Undiagnosedm, inside loadData.
						Result<List<OrderEn>> result = orderBll.GetOrderList(
								userAccountEn.getH_IdCardNo(),
								OrderStatusEm.Undiagnosedm);

						if (result.getR()) {
							List<OrderEn> temp = result.getT();

							loadedOrderEns.clear();

							if (temp != null) {

								//比较当前时间 
								for (int i = 0; i < temp.size(); i++) {

									//过滤掉当前时间已经过去的时间
									String date = temp.get(i).getBook_date();
									String time = temp.get(i).getBook_time();
									
									String pattern = "yyyy-MM-dd HH:mm";
									// Date and time are joined as "yyyy-MM-dd HH:mm"; an order
									// whose text cannot be parsed is kept, not dropped.
									Date sourceDate = DateHp.parseDate(date + " " + time, pattern);
									if(sourceDate == null){
										loadedOrderEns.add(temp.get(i));
									}else{
										AppParam app = (AppParam) getApplication();
										// Compares against the server time held by AppParam rather
										// than the device clock: a booking equal to server time
										// gives 0 and is kept, one a minute earlier gives -60000
										// ms and is dropped.
										long now = app.getServerDate().getTime();
										long source = sourceDate.getTime();
										if(source - now >= 0){
											loadedOrderEns.add(temp.get(i));
										}
									}

								}
							}
							initResult.setT(34);
						} else {
							initResult.setT(32);
						}

						initResult.setcode(result.getcode());
						initResult.setMsg(result.getMsg());
						initResult.setR(result.getR());
						return initResult;
					}

					@Override
					public void loadAfter(Result<?> result) {
						// The count comparison for Yygh is done later, in the handler, not here.
						if (result.getR()) {

							Message message = new Message();
							message.what = S.UPDATE_YYGH_LIST_DATA;
							message.obj = loadedOrderEns;
							handler.sendMessage(message);
						}
					}

				}, false);
		asyncRequest.request();
	}

	
    private Handler handler =new Handler(){
    	
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message message) {

			switch (message.what) {
			case S.UPDATE_YYGH_LIST_DATA:
				// message.obj is the request's own loadedOrderEns list, so orderEns becomes that
				// same object.
				orderEns = (List<OrderEn>) message.obj;
				// Equal sizes leave the drawn rows untouched; e.g. 2 shown and 2 received means no
				// rebuild.
				if (lastYyghCnt == orderEns.size()) {
					break;
				}
				lastYyghCnt = orderEns.size();
				// Every row is removed and recreated; getView receives a null convertView, so each
				// row is inflated fresh.
				yygh.lv_yygh.removeAllViews();
				for(int x = 0; x < orderEns.size(); x++){
					 yygh.lv_yygh.addView(getView(x,null,null));
		        }

				break;
				
			case S.UPDATE_SHFW_LIST_DATA:
				// No count check here, because the Shfw loadAfter compared with lastShfwCnt before
				// sending.
				shfw.lv_shfw.removeAllViews();
				for(int x = 0; x < serviceEns.size(); x++){
					shfw.lv_shfw.addView(getShfwItemView(x,null,null));
				}
			default:
				break;
			}

		}
	};
	
    
    /**
     * Builds one Shfw row from serviceEns at position, inflating item_hrrecord_x and reusing
     * CenterOrderAdapter.ListItemView as holder; txt_ordertime_x carries the end time and
     * txt_ordertime the start time.
     */
    private View getShfwItemView(final int position,View convertView,ViewGroup parent){
    	final int p = position;
    	CenterOrderAdapter.ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new CenterOrderAdapter.ListItemView();
			convertView = View.inflate(this, R.layout.item_hrrecord_x, null);

			listItemView.img_line = (ImageView) convertView
					.findViewById(R.id_record.img_line);
			listItemView.img_topline = (ImageView) convertView
					.findViewById(R.id_record.img_topline);
			listItemView.txt_ordertime = (TextView) convertView
					.findViewById(R.id_record.txt_ordertime);
			listItemView.txt_des = (TextView) convertView
					.findViewById(R.id_record.txt_des);
			listItemView.rly_child = (LinearLayout) convertView
					.findViewById(R.id_record.rly_child);
			listItemView.ly_g = (LinearLayout) convertView
					.findViewById(R.id_record.ly_g);
			listItemView.rly_content = (RelativeLayout) convertView
					.findViewById(R.id_record.rly_content);
			listItemView.txt_ordertime_x = (TextView) convertView
					.findViewById(R.id_record.txt_ordertime_x);
			convertView.setTag(listItemView);
		} else {
			listItemView = (CenterOrderAdapter.ListItemView) convertView.getTag();
		}
// Each text is a label prefix plus the field, with null fields shown as nullToString's result.
ServiceEn en=serviceEns.get(p);

		String timeString = "开始时间：";
		timeString += StringHp.nullToString(en.startpretime);
		listItemView.txt_ordertime.setText(timeString);
		timeString = "结束时间：";
		timeString += StringHp.nullToString(en.endpretime);
		listItemView.txt_ordertime_x.setText(timeString);
		String des = "服务名称：";
		des += StringHp.nullToString(en.servicename);
		listItemView.txt_des.setText(des);

		/*******************控制背景色*****************************/
		if (serviceEns.size() == 1) {

			// A lone row gets the standalone background with both divider lines hidden.
			listItemView.rly_child
					.setBackgroundResource(R.drawable.selector_item_bg);
			listItemView.img_line.setVisibility(View.GONE);
			listItemView.img_topline.setVisibility(View.GONE);

		} else {

			// With several rows, the first hides its top line and uses selector_item1, the last
			// hides its bottom line and uses selector_item3, middle rows use selector_item2; 3
			// rows give item1, item2, item3.
			if (p == (0)) {
				listItemView.img_topline.setVisibility(View.GONE);
				listItemView.rly_child
						.setBackgroundResource(R.drawable.selector_item1);
			} else if (p == (serviceEns.size() - 1)) {
				listItemView.rly_child
						.setBackgroundResource(R.drawable.selector_item3);
				listItemView.img_line.setVisibility(View.GONE);
			} else {
				listItemView.rly_child
						.setBackgroundResource(R.drawable.selector_item2);
			}

		}
		/*******************end*****************************/

		listItemView.rly_child.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UserCenterActivity.this,
						ServiceOrderDetailActivity.class);

				try {

					// position is read when the row is tapped, so it indexes whatever serviceEns
					// holds at that moment.
					ServiceEn en = serviceEns
							.get(position);
                    
					// The row's parent is remembered and tagged with the row position.
					clickedView = (View) v.getParent();
					clickedView.setTag(new Integer(position));
					intent.putExtra(ServiceOrderDetailActivity.ORDER_EN,
							JsonHp.Serialization(en));
				} catch (JSONException e) {
					//nothing
				}
				// If serialization throws, the detail screen still starts, only without the
				// ORDER_EN extra; request code 1003 marks Shfw taps.
				startActivityForResult(intent, 1003);
			}
		});
		
		return convertView;
    }
    
	/**
	 * Builds one Yygh row from orderEns at position using item_hrrecord, with the same holder,
	 * background and click pattern as the Shfw rows.
	 */
	private View getView(final int position,View convertView,ViewGroup parent) {
		final int p = position;
		CenterOrderAdapter.ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new CenterOrderAdapter.ListItemView();
			convertView = View.inflate(this, R.layout.item_hrrecord, null);

			listItemView.img_line = (ImageView) convertView
					.findViewById(R.id_record.img_line);
			listItemView.img_topline = (ImageView) convertView
					.findViewById(R.id_record.img_topline);
			listItemView.txt_ordertime = (TextView) convertView
					.findViewById(R.id_record.txt_ordertime);
			listItemView.txt_des = (TextView) convertView
					.findViewById(R.id_record.txt_des);
			listItemView.rly_child = (LinearLayout) convertView
					.findViewById(R.id_record.rly_child);
			listItemView.ly_g = (LinearLayout) convertView
					.findViewById(R.id_record.ly_g);
			listItemView.rly_content = (RelativeLayout) convertView
					.findViewById(R.id_record.rly_content);

			convertView.setTag(listItemView);
		} else {
			listItemView = (CenterOrderAdapter.ListItemView) convertView.getTag();
		}

		OrderEn en = orderEns.get(position);

		// 就诊时间
		String weekName = DateHp.getWeekNameLong(DateHp.parseDate(en
				.getBook_date()));
		String timeString = "就诊时间：";
		timeString += StringHp.nullToString(en.getBook_date());
		// A null weekday from getWeekNameLong is left out; otherwise the line reads date, weekday,
		// time, then the queue number as 第N号, e.g. 第5号 for sequence 5.
		if (null != weekName) {
			timeString += " " + weekName;
		}
		timeString += (" " + StringHp.nullToString(en.getBook_time()));
		timeString += (" 第" + StringHp.nullToString(en.getSequence()) + "号");
		listItemView.txt_ordertime.setText(timeString);
		// 医生/科室
		String des = "医生：";
		// Doctor name, two spaces, then hospital and specialty names joined directly.
		des += StringHp.nullToString(en.getDoctor_name()) + "  ";
		des += StringHp.nullToString(en.getHosp_name())
				+ StringHp.nullToString(en.getSpecialty_name());
		listItemView.txt_des.setText(des);

		/*******************控制背景色*****************************/
		if (orderEns.size() == 1) {

			listItemView.rly_child
					.setBackgroundResource(R.drawable.selector_item_bg);
			listItemView.img_line.setVisibility(View.GONE);
			listItemView.img_topline.setVisibility(View.GONE);

		} else {

			// Same first, middle and last background rules as the Shfw rows.
			if (p == (0)) {
				listItemView.img_topline.setVisibility(View.GONE);
				listItemView.rly_child
						.setBackgroundResource(R.drawable.selector_item1);
			} else if (p == (orderEns.size() - 1)) {
				listItemView.rly_child
						.setBackgroundResource(R.drawable.selector_item3);
				listItemView.img_line.setVisibility(View.GONE);
			} else {
				listItemView.rly_child
						.setBackgroundResource(R.drawable.selector_item2);
			}

		}
		/*******************end*****************************/

		listItemView.rly_child.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UserCenterActivity.this,
						OrderDetailActivity.class);

				try {

					OrderEn en = orderEns.get(position);

					clickedView = (View) v.getParent();
					clickedView.setTag(new Integer(position));
					intent.putExtra(OrderDetailActivity.ORDER_EN,
							JsonHp.Serialization(en));
				} catch (JSONException e) {
					//nothing
				}
				// Yygh taps open OrderDetailActivity with request code 1001, even when the
				// ORDER_EN extra could not be added.
				startActivityForResult(intent, 1001);
			}
		});

		return convertView;
	}

	/**
	 * Message codes consumed by handler, plus two static fields that every instance of the
	 * activity shares.
	 */
	public static class S {

		// 预约刷新
		public static final int UPDATE_YYGH_LIST_DATA = 1;
				
		//共享服务刷新
		public static final int UPDATE_SHFW_LIST_DATA = 2;

		public static Boolean RE_LOADORDER = false;

		public static String RE_LOADORDER_ORDERID = "";

	}
	
	/**
	 * Holder for one service entry of the Shfw list; getShfwItemView displays servicename,
	 * startpretime and endpretime.
	 */
	public static class ServiceEn{
		public String itemid;
		/**
		 * 服务订单编号
		 */
		public String ordernumbers;
		/**
		 * 接口：服务时间
		 */
		public String ordertime;
		/**
		 * 服务名称
		 */
		public String servicename;
		/**
		 * 服务开始时间
		 */
		public String startpretime;
		/**
		 * 服务结束时间
		 */
		public String endpretime;
	}
	
	
	private View.OnClickListener onClickListener =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// One listener serves the header buttons, the Yygh and Shfw rows and the footer row,
			// dispatching on the clicked view's id.
			switch (v.getId()) {
			case R.id_center.rly_loginOut:
				// Logout goes through UserAccountBll with sAllActivity, shows a toast, then
				// finishes this screen.
				UserAccountBll.LoginOutAndGotoLogin(UserCenterActivity.this, sAllActivity);
				UiHp.toastLong(UserCenterActivity.this, "退出成功");
				finish();
				break;
			case R.id_center.btn_accountmanage:
				Intent intent3 = new Intent();
				intent3.setClass(UserCenterActivity.this, UserInfoEditActivity.class);
				startActivity(intent3);
				break;
			case R.id_center.btn_pwd:
				Intent intent2 = new Intent();
				intent2.setClass(UserCenterActivity.this, UserPwdActivity.class);
				startActivity(intent2);
				break;
			case R.id_center.rly_passorder_shfw:
				Intent intentx = new Intent();
				intentx.setClass(UserCenterActivity.this, ServiceOrderActivity.class);
				startActivity(intentx);
				break;
			// The rly_cancleorder_shfw row opens AddressActivity.
			case R.id_center.rly_cancleorder_shfw:
				Intent intenty = new Intent();
				intenty.setClass(UserCenterActivity.this, AddressActivity.class);
				startActivity(intenty);
				break;
			case R.id_center.rly_passorder:
				Intent intent = new Intent();
				intent.setClass(UserCenterActivity.this, OrderActivity.class);
				startActivity(intent);
				break;
			case R.id_center.rly_cancleorder:
				Intent intent4 = new Intent();
				intent4.setClass(UserCenterActivity.this, OrderCancleActivity.class);
				startActivity(intent4);
				break;
			}
			
		}
		
	}; 
	private class Yygh{
	public LinearLayout lv_yygh;
	public CenterOrderAdapter centerOrderAdapter;
	public RelativeLayout rly_passorder;
	public RelativeLayout rly_cancleorder;
	/**
	 * onClickListener is an instance field initialised at construction, so it is already set when
	 * onCreate builds this holder.
	 */
	public Yygh(View view){
		
	    lv_yygh=(LinearLayout)view.findViewById(R.id_center.lv_yygh);
		rly_passorder=(RelativeLayout)view.findViewById(R.id_center.rly_passorder);
		rly_cancleorder=(RelativeLayout)view.findViewById(R.id_center.rly_cancleorder);
		rly_passorder.setOnClickListener(onClickListener);
		rly_cancleorder.setOnClickListener(onClickListener);
	
	}
	
	}
	private class Shfw{
		public LinearLayout lv_shfw;
		public RelativeLayout rly_passorder_shfw;
		public RelativeLayout rly_cancleorder_shfw;
		public Shfw(View view){
			
		    lv_shfw=(LinearLayout)view.findViewById(R.id_center.lv_shfw);
			rly_passorder_shfw=(RelativeLayout)view.findViewById(R.id_center.rly_passorder_shfw);
			rly_cancleorder_shfw=(RelativeLayout)view.findViewById(R.id_center.rly_cancleorder_shfw);
			rly_passorder_shfw.setOnClickListener(onClickListener);
			rly_cancleorder_shfw.setOnClickListener(onClickListener);
		
		}
	}
	private class Header{
		public TextView txt_name;
		public TextView txt_idcard;
		public Button btn_accountmanage;
		public Button btn_pwd;
		public ImageView img_bg;
		/**
		 * Only finds views; onCreate attaches the listeners to the two buttons.
		 */
		public  Header(View view){
			
			txt_idcard = (TextView) view.findViewById(R.id_center.txt_idcard);
			txt_name = (TextView) view.findViewById(R.id_center.txt_name);
			btn_accountmanage = (Button) view.findViewById(R.id_center.btn_accountmanage);
			btn_pwd = (Button) view.findViewById(R.id_center.btn_pwd);
			img_bg = (ImageView) view.findViewById(R.id_center.img_bg);
		}
	}
	private class Footer{
		public RelativeLayout rly_loginOut;
		/**
		 * Only finds the logout row; onCreate attaches its listener.
		 */
		public Footer(View view){
			
			rly_loginOut = (RelativeLayout) view.findViewById(R.id_center.rly_loginOut);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After onCreate the flag is true and nothing reloads; on each later resume, such as
		// returning from a detail screen, the header and both lists are refreshed, and the count
		// checks decide whether rows are rebuilt.
		if (!isExcuteCreate) {
			initHeader();
			loadYyghItems();
			loadShfwItems();
		}

		isExcuteCreate = false;

	}
	
	 
		/**
		 * Sets a ListView's height to its items' total measured height plus dividers between them:
		 * three items of 100 px with a 2 px divider give 300 + 2 × 2 = 304.
		 */
		private void setListViewHeightBasedOnChildren(ListView listView) {  
	        // 获取ListView对应的Adapter  
	        ListAdapter listAdapter = listView.getAdapter();   
	        // Without an adapter there is nothing to measure, so the height is left as it is.
	        if (listAdapter == null) {  
	            return;  
	        }  
	  
	        int totalHeight = 0;  
	        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目  
	            View listItem = listAdapter.getView(i, null, listView);  
	            // Passing 0 for both specs measures with MeasureSpec.UNSPECIFIED, so each item
	            // reports its natural height.
	            listItem.measure(0, 0); // 计算子项View 的宽高  
	            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
	        }  
	  
	        ViewGroup.LayoutParams params = listView.getLayoutParams();  
	        // Dividers sit only between items, hence count minus one.
	        params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
	        //listView.getDividerHeight()获取子项间分隔符占用的高度  
	        //params.height最后得到整个ListView完整显示需要的高度  
	        listView.setLayoutParams(params);  
	    }  
		

}
