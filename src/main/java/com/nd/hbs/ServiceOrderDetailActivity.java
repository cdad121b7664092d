/*
 * Shows one service order's details and lets the user cancel it. The order arrives as a JSON
 * string under ORDER_EN in the intent extras and is deserialized into views.orderEn. Its
 * ordernumbers value drives both the detail request and the cancel request. The detail response is
 * posted to the handler, which fills the text views, while the load mask covers the scroll view
 * until the request succeeds. Cancelling asks for confirmation first, then on success sets result
 * code 1004 and finishes.
 */
package com.nd.hbs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.nd.common.JsonHp;
import com.nd.common.Result;
import com.nd.hbr.service.AsyncRequest;
import com.nd.hbr.service.SimAsyncSv;
import com.nd.hbs.ui.FootNew;
import com.nd.hbs.ui.LoadMask;
import com.nd.hbs.ui.TopInclude;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;

public class ServiceOrderDetailActivity extends BaseActivity {
	/**
	 * Holds the looked-up widgets and the order entity; initG must run after setContentView so
	 * findViewById can resolve them.
	 */
	OrderDetailViews views = new OrderDetailViews();
	LoadMask mask;
	SimAsyncSv simAsyncService;
	
	
	/**
	 * Intent-extra key under which callers pass the order as a JSON string.
	 */
	public static String ORDER_EN="ORDER_EN";//获得订单的详情实体
	
	/**
	 * Receives the ServiceDetail posted from the detail request's loadAfter and copies its fields
	 * into the text views; msg.obj must be a ServiceDetail or the cast fails.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ServiceDetail sDetail = (ServiceDetail) msg.obj;
			views.txt_address.setText(sDetail.adress);
			views.txt_bname.setText(sDetail.ordertime);
			views.txt_msg.setText(sDetail.usernote);
			views.txt_etime.setText(sDetail.endpretime);
			views.txt_name.setText(sDetail.name);
			views.txt_servicename.setText(sDetail.servicename);
			views.txt_telphone.setText(sDetail.telphone);
			views.txt_orderid.setText(sDetail.ordersn);
			views.txt_stime.setText(sDetail.startpretime);
		}
	};

	class OrderDetailViews {
		TextView txt_servicename, txt_name, txt_address, txt_telphone,
				txt_stime, // 期望开始时间
				txt_etime, // 期望结束时间
				txt_bname, // 买家昵称
				txt_msg, txt_orderid;
		Button btn_confirm;

		TopInclude topInclude;
		UserCenterActivity.ServiceEn orderEn = new UserCenterActivity.ServiceEn();
	}

	/**
	 * Response type for the detail request, handed to AsyncRequest through a TypeToken.
	 */
	public static class ServiceDetail implements Serializable {
		public String name, // 姓名
				startpretime, adress, // 地址
				servicename, // 服务名字
				usernote, ordersn, ordertime, telphone, status,
				endpretime; // 期望结束服务时间
	}

	private void initG() {
		FootNew foot = new FootNew(this);
		foot.init();
		TopInclude top = new TopInclude(this);
		top.initWidthLeft("服务订单");
		views.txt_servicename = (TextView) findViewById(R.id_orderdetail.txt_servicename);
		views.txt_name = (TextView) findViewById(R.id_orderdetail.txt_name);
		views.txt_address = (TextView) findViewById(R.id_orderdetail.txt_address);
		views.txt_telphone = (TextView) findViewById(R.id_orderdetail.txt_telphone);
		views.txt_stime = (TextView) findViewById(R.id_orderdetail.txt_stime);
		views.txt_etime = (TextView) findViewById(R.id_orderdetail.txt_etime);
		views.txt_bname = (TextView) findViewById(R.id_orderdetail.txt_bname);
		views.txt_msg = (TextView) findViewById(R.id_orderdetail.txt_msg);
		views.btn_confirm = (Button) findViewById(R.id_orderdetail.btn_confirm);
		views.txt_orderid = (TextView) findViewById(R.id_orderdetail.txt_orderid); 
		
		
		// Several cases leave views.orderEn as the empty ServiceEn created with the views: a
		// missing bundle, a missing or empty string, or a JSONException, which is swallowed.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			String enStr = bundle.getString(ORDER_EN);
			if (enStr != null && !enStr.equals("")) {
				try {
					views.orderEn = JsonHp.Deserializate(enStr, views.orderEn);
				} catch (JSONException e) {
				}
			}
		}

		// The mask is bound to the sv scroll view, which loadBefore hides and a successful
		// loadAfter shows again.
		mask = new LoadMask(this, findViewById(R.id.sv));
		//请求
		new AsyncRequest(this, new AsyncRequest.RequestCallBack() {
			@Override
			public Result<?> loadData(AsyncRequest.Params params) {
				params.setAction("service/userservice/serviceorderinfo");
				params.setScheme(R.config.webhis_url);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("ordernumbers", views.orderEn.ordernumbers);
				params.setMap(map);
				
				TypeToken<ServiceDetail> typeCls = new TypeToken<ServiceDetail>() {
				};
				params.setTypeCls(typeCls);
				return null;
			}

			@Override
			public void loadBefore() {
				mask.show();
				findViewById(R.id.sv).setVisibility(View.GONE);
			}

			@Override
			public void loadAfter(Result<?> result) {
				// On failure the mask stays visible with an error image and text, and the details
				// stay hidden.
				if (result.getR()) {
					mask.hide();
					Message msg = new Message();
					msg.obj = result.getT();
					handler.sendMessage(msg);
					findViewById(R.id.sv).setVisibility(View.VISIBLE);
				} else {
					mask.setImage(R.drawable.error_ico);
					mask.setText("网络异常,加载失败");
				}
			}
		}, true).request();

		// The confirm button is wired only when orderEn is non-null, and it opens a confirmation
		// dialog before any cancel request is sent.
		if (views.orderEn != null) {
			views.btn_confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog dlg = new AlertDialog.Builder(ServiceOrderDetailActivity.this)
							.setTitle(R.string.sys_tips)
							.setMessage(R.string.order_confirmcancle)
							.setPositiveButton(R.string.sys_confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {

											new AsyncRequest(ServiceOrderDetailActivity.this,
													new AsyncRequest.RequestCallBack() {
														@Override
														public Result<?> loadData(
																AsyncRequest.Params params) {
															params.setAction("service/userservice/cancle");
															params.setScheme(R.config.webhis_url);
															HashMap<String, String> map = new HashMap<String, String>();
															map.put("ordernumbers",
																	views.orderEn.ordernumbers);
															params.setMap(map);

															TypeToken<String> typeCls = new TypeToken<String>() {
															};
															params.setTypeCls(typeCls);
															// Cancellation is sent as POST, unlike the detail
															// request, which leaves the method unset.
															params.setMethod(AsyncRequest.Method.POST);
															return null;
														}

														@Override
														public void loadBefore() {
														}

														@Override
														public void loadAfter(Result<?> result) {
															if (result.getR()) {
																
																// Result code 1004 goes back to the launching
																// activity; it is set before finish() so it is
																// delivered.
																setResult(1004);
																
																Toast.makeText(
																		ServiceOrderDetailActivity.this,
																		"取消预约成功",
																		Toast.LENGTH_SHORT)
																		.show();
																// 添加一个结束
																ServiceOrderDetailActivity.this
																		.finish();
															} else {
																Toast.makeText(
																		ServiceOrderDetailActivity.this,
																		"取消预约失败",
																		Toast.LENGTH_SHORT)
																		.show();
															}
														}
													}, true).request();
										}
									})
							.setNegativeButton(R.string.sys_cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {

										}
									}).create();
					dlg.show();
				}
			});
		}
	}

 
	/**
	 * The layout must be set before initG, since initG looks up views in it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.service_order_detail);
		initG();

	}

}
