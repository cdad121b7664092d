/*
 * Turns a list of OrderEn bookings into rows of the item_hrrecord layout, each showing a
 * visit-time line and a doctor/hospital line. getView inflates a row only when no recycled view is
 * given, and keeps the row's child views in a ListItemView stored as the row's tag, so recycled
 * rows skip the lookups. Row backgrounds and divider images depend on where the row sits: alone,
 * first, last or in the middle. Tapping a row serializes that order to JSON and opens
 * OrderDetailActivity with it as an extra.
 */
package com.nd.hbr.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.common.DateHp;
import com.nd.common.JsonHp;
import com.nd.common.StringHp;
import com.nd.hbs.OrderDetailActivity;
import com.nd.hbs.R;
import com.nd.hbs.en.OrderEn;

import java.util.List;

import org.json.JSONException;

public class CenterOrderAdapter extends BaseAdapter{
	private List<OrderEn> list;
	private Context	context;//运行上下文
	private LayoutInflater listContainer;//视图容器  
	private Activity activity;
	/**
	 * Holds the holder of whichever row was bound most recently; getView overwrites it on every
	 * call, so it only means something inside that call.
	 */
	private ListItemView listItemView ;//自定义控件集合
	
	public CenterOrderAdapter(Activity ctx, List<OrderEn> list){
		this.list = list;
		this.activity = ctx;
		this.context = ctx;
	}
	
	//IModel|IView
	public int getCount() {
		return list.size();
	}
	public OrderEn getItem(int arg0) {
		return list.get(arg0);
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		listItemView = null;
		if(convertView ==null){//不重复利用convertView
			//初始化自定义视图容器
			listItemView = new ListItemView();
			listContainer = LayoutInflater.from(context);
			convertView = listContainer.inflate(R.layout.item_hrrecord, null);
			listItemView.img_line      = (ImageView)convertView.findViewById(R.id_record.img_line);
			listItemView.img_topline   = (ImageView)convertView.findViewById(R.id_record.img_topline);
			listItemView.txt_ordertime = (TextView)convertView.findViewById(R.id_record.txt_ordertime);
			listItemView.txt_des       = (TextView)convertView.findViewById(R.id_record.txt_des);
			listItemView.rly_child     = (LinearLayout)convertView.findViewById(R.id_record.rly_child);
			listItemView.ly_g      = (LinearLayout)convertView.findViewById(R.id_record.ly_g);
			listItemView.rly_content = (RelativeLayout)convertView.findViewById(R.id_record.rly_content);
			convertView.setTag(listItemView);	
		}
		else{
			listItemView = (ListItemView)convertView.getTag();
		}
		OrderEn en = list.get(position);
		final String d = en.getBook_date();
		String week = DateHp.getWeekNameLong(DateHp.parseDate(d));
		String time_str = "就诊时间：";
		
		time_str += StringHp.nullToString(en.getBook_date());
		// The weekday is appended only when DateHp returns one, so a date it cannot name is still
		// shown, just without the weekday.
		if(week != null){
			time_str += (" " + week);
		}
		
		time_str += (" " + StringHp.nullToString(en.getBook_time() ));
		// With date D, weekday W, time T and sequence 3, the line reads "就诊时间：D W T 第3号"; null
		// parts become whatever nullToString gives.
		time_str +=  (" 第" + StringHp.nullToString(en.getSequence()) + "号");
		listItemView.txt_ordertime.setText(time_str);
		
		String doc_hosp = "医生：";
		doc_hosp += StringHp.nullToString(en.getDoctor_name());
		doc_hosp +=   "  ";
		doc_hosp += StringHp.nullToString(en.getHosp_name() );
		// Hospital and specialty names are joined with no separator, while the doctor name is
		// split from them by two spaces.
		doc_hosp += StringHp.nullToString(en.getSpecialty_name());
		listItemView.txt_des.setText(doc_hosp);
		
		// Every branch sets both divider visibilities, because a recycled row may still carry the
		// state of a row at another position; the single-row case uses its own background and
		// hides both lines.
		if(list.size()==1){
			listItemView.rly_child.setBackgroundResource(R.drawable.selector_item_bg);
			listItemView.img_line.setVisibility(View.GONE);
			listItemView.img_topline.setVisibility(View.GONE);
		}else {
			listItemView.img_line.setVisibility(View.VISIBLE);
			listItemView.img_topline.setVisibility(View.VISIBLE);
			if(position == 0){//第一行
				listItemView.img_topline.setVisibility(View.GONE);
				listItemView.rly_child.setBackgroundResource(R.drawable.selector_item1);
			}else if(position == (list.size()-1)){//最后一行
				listItemView.rly_child.setBackgroundResource(R.drawable.selector_item3);
				listItemView.img_line.setVisibility(View.GONE);
			}else {
				listItemView.rly_child.setBackgroundResource(R.drawable.selector_item2);
			}
		}
		
		// A new listener is attached on each bind; it reads list.get(position) when tapped, so it
		// opens whatever entry sits at that index at tap time.
		listItemView.rly_child.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, OrderDetailActivity.class);
				// If serialization throws JSONException, the activity is still started, but
				// without the ORDER_EN extra.
				try {
					intent.putExtra(OrderDetailActivity.ORDER_EN, 
							JsonHp.Serialization(list.get(position)));
				} catch (JSONException e) {				
				}
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * Caches one row's child views so findViewById runs only once per inflated row.
	 */
	public final static class ListItemView{				
		public ImageView img_line,img_topline;
		public TextView  txt_ordertime;
		public TextView  txt_des;
		public TextView  txt_ordertime_x;
		public LinearLayout   rly_child;
		public LinearLayout     ly_g;
		public RelativeLayout rly_content;
	}

}
