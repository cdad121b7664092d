/*
 * Lists the user's saved addresses in a grid and lets the user add, edit, delete or mark one as
 * default. onResume fetches the list with an HTTP GET through HttpSv inside AsyncRequest.
 * loadAfter copies the result into lTopicEns, the single list that AddressAdapter holds by
 * reference, and then notifies the adapter. Tapping a row or the top-bar button opens
 * AddressEditActivity, a long press confirms and posts a delete, and tapping the marker image
 * posts a set-default request. After a successful delete or set-default, the adapter casts its
 * context back to AddressActivity and calls loadAddress, so the adapter needs that activity as its
 * context.
 */
package com.nd.hbs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.nd.common.DensityHp;
import com.nd.common.Result;
import com.nd.hbr.service.AsyncRequest;
import com.nd.hbr.service.HttpSv;
import com.nd.hbs.ui.FootNew;
import com.nd.hbs.ui.LoadMask;
import com.nd.hbs.ui.TopInclude;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddressActivity extends BaseActivity{
	private GridView gv;
	private LoadMask mask;
	AddressAdapter aa;
	
	/**
	 * The adapter reads this same object, so it is changed in place with clear and addAll and
	 * never reassigned; a new list would leave the adapter showing the old one.
	 */
	private List<Address>  lTopicEns = new ArrayList<Address>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.information_rss_book);
		 new FootNew(this).init();
		 TopInclude  topInclude= new TopInclude(this) ;
		 topInclude.initWidthLeft("地址管理") ;
		 initNextTop(topInclude);
		 gv=(GridView) findViewById(R.id_info_rss_book.gv);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The mask covers the grid while loading and then stays up to show the empty or error
		// message.
		mask=new LoadMask(this, "更新地址...", R.drawable.loading, gv);
		aa=new AddressAdapter(this, lTopicEns);
		gv.setAdapter(aa);
		
	}
	@Override
	protected void onResume() {
		
		super.onResume();
		// Reloading on every resume makes an address added or edited in AddressEditActivity appear
		// on return.
		loadAddress();
	}
	/**
	 * 获取地址列表 
	 * @return void
	 */
	@SuppressWarnings("unchecked")
	final void loadAddress(){
		new AsyncRequest(this,new AsyncRequest.RequestCallBack() {  
			@Override
			public void loadBefore() { 
				// The grid stays hidden until a non-empty list arrives; the empty and failure
				// paths never show it again.
				gv.setVisibility(View.GONE);
				mask.show();
			}
			@Override
			public Result<?> loadData(AsyncRequest.Params params) {
				new Result<List<Address>>();
				TypeToken<List<Address>> typeCls = new TypeToken<List<Address>>() {};
		    	HttpSv httpHp = new HttpSv(AddressActivity.this);
		    	httpHp.setScheme(R.config.webhis_url);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("startindex", "1");
				map.put("endindex", "111");
				// The type token makes HttpSv parse the response as a list of Address; the range
				// values are sent as strings.
				return httpHp.HbsGet(typeCls, "service/useraddress/getlist",map);
			}
			@Override
			public void loadAfter(Result<?>  result1) { 
				if(result1.getR()){
					List<Address> list=(List<Address>) result1.getT();
					// Image 0 removes the spinner, and the list is cleared so rows from an earlier
					// load disappear; on failure the list is left as it was.
					if(list.size()==0){
				    	mask.setImage(0);
						mask.setText("暂无数据"); 
						
						lTopicEns.clear();
						aa.notifyDataSetChanged();
					}else{
						mask.hide();
						
						lTopicEns.clear();
						lTopicEns.addAll(list);
						aa.notifyDataSetChanged();
						
						gv.setVisibility(View.VISIBLE);
					}
				}else{
					mask.setImage(R.drawable.error_ico);
					mask.setText("加载地址失败"); 
				}
			}
		}).request();
	}
	
	/**
	 * Serializable so a row can travel to the editor as the "ADDRESS" intent extra; isdefault
	 * equal to 1 marks the default address.
	 */
	public static  class Address implements Serializable{
		public String  id;
		public String  province;
		public String  city;
		public String  district;
		public String  address;
		public int  isdefault;

	}
	
	public static class AddressAdapter extends BaseAdapter{
		Context context; 
		List<Address> lTopicEns;
		private ImageView defImageView;
		/**
		 * Keeps the caller's list without copying, so count and items always reflect its current
		 * contents.
		 */
		public AddressAdapter(Context context,List<Address> lTopicEns){
			this.context=context;
			this.lTopicEns=lTopicEns;
		} 
		@Override
		public int getCount() {
			return lTopicEns.size();
		}
 
		@Override
		public Object getItem(int position) {
			return lTopicEns.get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Address tEn=lTopicEns.get(position); 
			// A panel is inflated only when none is recycled; setTag rebinds every text, icon and
			// listener, so a recycled panel keeps nothing from its previous address.
			if(convertView==null){
				convertView=View.inflate(context, R.layout.address_panel, null);
			}
			setTag(convertView, tEn, position);
			return convertView;
		}  
		
		private void setTag(final View convertView,final Address tEn,final int position){
			LinearLayout rly_item_x=(LinearLayout)convertView.findViewById(R.id_info.rly_item_x);
			TextView address1 = (TextView) convertView.findViewById(R.id_info.address1);
			TextView address2 = (TextView) convertView.findViewById(R.id_info.address2);
			// Joins the parts with single spaces, e.g. "P", "C", "D" gives "P C D"; a null part
			// prints as "null".
			address1.setText(tEn.province + " " + tEn.city + " " + tEn.district);
			// CRLF pairs go first, then lone CRs, e.g. "Road 1\r\nRoom 2" becomes "Road 1Room 2";
			// a lone "\n" is kept.
			address2.setText(tEn.address.replaceAll("\r\n", "").replaceAll("\r", ""));  //换行返回 和 回车 不显示
			
			final ImageView ivImageView=(ImageView)convertView.findViewById(R.id_info.selector);
			// Only the value 1 shows the selected icon; any other value shows the cross icon.
			if (tEn.isdefault == 1) {
				ivImageView.setBackgroundResource(R.drawable.selected_normal);
				defImageView=ivImageView;
			}else {
				ivImageView.setBackgroundResource(R.drawable.cross_normal);
			}
			// The address is read back from the view's tag at click time, so each click acts on
			// the row's latest binding.
			rly_item_x.setTag(tEn);
			rly_item_x.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) { 
					Address tEn=(Address) v.getTag();
					Intent intent=new Intent();
					intent.putExtra("ADDRESS", tEn);
					intent.setClass(context, AddressEditActivity.class);
					context.startActivity(intent);
				}
			});
			rly_item_x.setLongClickable(true);
			rly_item_x.setOnLongClickListener(new View.OnLongClickListener() { 
				@SuppressWarnings("unchecked")
				@Override
				public boolean onLongClick(final View v) {
					new AlertDialog.Builder(context).setTitle("提示")
							.setMessage("确定删除该地址?")
							.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									Address tEn=(Address) v.getTag();
									// A non-numeric id throws NumberFormatException here, inside
									// the dialog's click handler, before any request is made.
									final int id= Integer.parseInt(tEn.id);
									new AsyncRequest(context, new AsyncRequest.RequestCallBack() {
										@Override
										public Result<?> loadData(AsyncRequest.Params params) {
											// Describes the POST through params (action, scheme,
											// String result type, id) and returns null.
											params.setAction("service/useraddress/delete");
											params.setScheme(R.config.webhis_url);
											TypeToken<String> typeCls = new TypeToken<String>() {};
											params.setTypeCls(typeCls);
											HashMap<String, String> map = new HashMap<String, String>();
											map.put("id", String.valueOf(id));
											params.setMap(map);
											params.setMethod(AsyncRequest.Method.POST);
							
											return null;
										}
							
										public void loadBefore() {
										}
							
									public void loadAfter( 
											Result<?>  result) {
												// Success needs a result whose getR is true and a
												// body that Boolean.parseBoolean reads as "true"
												// ignoring case; any other body, e.g. "1", counts as
												// failure.
												if(result!=null&&result.getR()){
													final String rString=(String) result.getT();
													if (Boolean.parseBoolean(rString)) {
														// The shared list is cleared first so the deleted
														// row disappears at once, and loadAddress then
														// refills it. This adapter itself is notified.
														// The context cast requires this
														// adapter to have been built with an
														// AddressActivity.
														lTopicEns.clear();
														AddressAdapter.this.notifyDataSetChanged();
														Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
														((AddressActivity)context).loadAddress();
													}else {
														Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
													}
													
												}else{
													Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
												}
										}
									}, true)
									.request();
								}})
								.setNegativeButton("取消",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
									}
								}).show();
								// Returning true consumes the long press, so the row's click
								// listener does not also open the editor.
								return true;
					
				}
			});
			 
			ivImageView.setTag(tEn);
			ivImageView.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void onClick(View v) {
					Address address=(Address)v.getTag();
					// Parsed the same way as for delete; a non-numeric id throws before the
					// request starts.
					final int id= Integer.parseInt(address.id);
					new AsyncRequest(context, new AsyncRequest.RequestCallBack() {
						public Result<?> loadData(AsyncRequest.Params params) {
							params.setAction("service/useraddress/setdefault");
							params.setScheme(R.config.webhis_url);
							TypeToken<String> typeCls = new TypeToken<String>() {};
							params.setTypeCls(typeCls);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", String.valueOf(id));
							params.setMap(map);
							params.setMethod(AsyncRequest.Method.POST);
			
							return null;
						}
			
						public void loadBefore() {
						}
			
					 public void loadAfter(
							 Result<?>  result) {
						 if(result!=null&&result.getR()){
								final String rString=(String) result.getT();
								// Reloading moves the selected marker to the new default, because
								// the server list now reports it with isdefault 1.
								if (Boolean.parseBoolean(rString)) {
									((AddressActivity)context).loadAddress();
									Toast.makeText(context, "设置默认地址成功", Toast.LENGTH_SHORT).show();
								}else {
									Toast.makeText(context, "设置默认地址失败", Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(context, "设置默认地址失败", Toast.LENGTH_SHORT).show();
							}
					}
					}, true)
					.request();
				}
			});
		}
	}
	/**
	 * Turns the top bar's spare button into an add button sized 100 by 60 dp, which DensityHp
	 * converts to pixels for this screen.
	 */
	private void initNextTop(TopInclude topInclude) {
		topInclude.control.next.setVisibility(View.VISIBLE);
		topInclude.control.next.setText("添加");
		topInclude.control.next.setWidth(DensityHp.dipToPx(this, 100f));
		topInclude.control.next.setHeight(DensityHp.dipToPx(this, 60f));
		topInclude.control.next.setBackgroundResource(R.drawable.selector_dropdown);
		topInclude.control.next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				// Unlike a row click, this intent carries no "ADDRESS" extra, so the editor opens
				// without an address.
				Intent intent = new Intent();
				intent.setClass(AddressActivity.this, AddressEditActivity.class);
				startActivity(intent);
			}
		});
	}
	
	
}
