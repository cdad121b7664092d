/*
 * Shows cancelled appointment records (OrderEn) as list rows built from item_order_cancle, with
 * hospital, specialty, grade, doctor, comment count and cancel time. getView keeps a ListItemView
 * holder in each row's tag and wires a button that shows or hides a GridView of source data for
 * that row. Before the grid opens, the click handler fills a DoctorEn from the order and from the
 * hospital's local record. It then uses data cached in souHashMap, keyed by list position, or
 * calls DocSourceAdapter.AsyncGetDateNum to load it.
 */
package com.nd.hbr.custom;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.common.ImageLoader;
import com.nd.common.StringHp;
import com.nd.hbr.service.ImageLinkCountSv;
import com.nd.hbr.service.SimAsyncSv;
import com.nd.hbs.R;
import com.nd.hbs.en.DoctorEn;
import com.nd.hbs.en.HospEn;
import com.nd.hbs.en.OrderEn;
import com.nd.hbs.en.SourceEn;
import com.nd.hbs.sqlite.dao.HospDAO;

import java.util.HashMap;
import java.util.List;

/**
 * 预约列表 对象适配器
 *
 */
public class OrderCancleListAdapter extends BaseAdapter {

	private Context context;
	private Activity activity;
	private OrderEn orderEn;
	/**
	 * Cache of source data keyed by list position. The click handler reads it, and it is handed to
	 * AsyncGetDateNum with the position and the target grid.
	 */
	HashMap<Integer, SourceEn> souHashMap=new HashMap<Integer, SourceEn>();
	/**
	 * 数据源
	 */
	private List<OrderEn> list;
	/**
	 * 视图容器
	 */
	private LayoutInflater listContainer;

	/**
	 * 自定义控件集合
	 */
	public final class ListItemView {
		public TextView hosp,level,name,feat,sec,likenum,txt_rehr;
		public ImageView image;
		public Button btn_hr;//号源
		GridView gv_source;//号源控件
		
	}
	private ListItemView listItemView;

	/**
	 * 初期化
	 * 
	 * @param activity
	 *            list 与其相关的activity
	 * 
	 */
	public OrderCancleListAdapter(Activity activity,List<OrderEn> list) {
		this.list = list;
		this.activity = activity;
		context=activity;
	}

	public int getCount() {
		return list.size();
	}

	public OrderEn getItem(int position) {
		return list.get(position);
	}
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 显示的主体 包括listViewItem的自定义，以及对其的监听
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder is made on every call, but it is only filled when a row is inflated. When a
		// view is recycled, the holder stored in its tag replaces it.
		listItemView=new  ListItemView();
		if (convertView == null) {
			listContainer = LayoutInflater.from(context);
			convertView = listContainer.inflate(R.layout.item_order_cancle,
					null);
			listItemView.hosp = (TextView) convertView
					.findViewById(R.id_order.txt_dochosp);
			listItemView.level = (TextView) convertView
					.findViewById(R.id_order.txt_doclevel);
			listItemView.name = (TextView) convertView
					.findViewById(R.id_order.txt_docname);
			listItemView.image = (ImageView) convertView
					.findViewById(R.id_order.img_doc);
			listItemView.feat = (TextView) convertView
					.findViewById(R.id_order.txt_desc);
			listItemView.sec = (TextView) convertView
					.findViewById(R.id_order.txt_docsec);
			listItemView.likenum = (TextView) convertView
					.findViewById(R.id_order.txt_likenum);
			listItemView.txt_rehr = (TextView) convertView
					.findViewById(R.id_order.txt_rehr);
			listItemView.gv_source = (GridView) convertView
					.findViewById(R.id_order.gv_source);
			listItemView.btn_hr = (Button) convertView
					.findViewById(R.id_order.btn_hr);
			// The holder in the tag lets later calls with this recycled view skip every
			// findViewById lookup.
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// 设置数据
		final OrderEn en= list.get(position);
		// nullToString is applied to each field, so a missing value does not go straight to
		// setText.
		listItemView.hosp.setText(StringHp.nullToString(en.getHosp_name()));
		listItemView.sec.setText(StringHp.nullToString(en.getSpecialty_name()));
		listItemView.level.setText(StringHp.nullToString(en.getGrade_name()));
		listItemView.name.setText(StringHp.nullToString(en.getDoctor_name()));
		listItemView.likenum
				.setText(StringHp.nullToString(en.getCommentcount()));
			listItemView.feat
			.setText("取消时间：" + StringHp.nullToString(en.getCancel_date()));
		// Tagging the button with its own row's grid lets the shared listener find the right
		// GridView from the clicked view alone.
		listItemView.btn_hr.setTag(listItemView.gv_source);
		// Each bind collapses the grid, so a recycled row never shows a grid opened for a
		// different position.
		listItemView.gv_source.setVisibility(View.GONE);
			listItemView.btn_hr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DoctorEn doctorEn=new DoctorEn();
				doctorEn.setDoctor_id(en.getDoctor_id());
				doctorEn.setBook_days(en.getBook_days());
				// The hospital record is read from the local database on each click. If getHospEn
				// returns null, bookstarttype is left unset on the DoctorEn.
				HospDAO hospDAO = new HospDAO(context);
				HospEn hospEn = hospDAO.getHospEn(en.getHosp_id());
				if (hospEn!=null) {
					doctorEn.setBookstarttype(hospEn.getBookstarttype());
				}
					
					GridView gv= (GridView) v.getTag();
					// A second click on an open grid only hides it and loads nothing.
					if (gv.getVisibility()==View.VISIBLE) {
						gv.setVisibility(View.GONE);
					}else {
						SimAsyncSv sAsv;
						// Cache hit: the stored source_date_nums is copied onto the DoctorEn, and
						// a DocSourceAdapter fills the grid straight away.
						if (souHashMap.containsKey(position)) {
							doctorEn.setSource_date_nums(souHashMap.get(position).getSource_date_nums());
							DocSourceAdapter docSource =new DocSourceAdapter(context,doctorEn,0);
							docSource.initAdapter(gv);
						}else{
							// Cache miss: the grid, position and cache map go to the async helper,
							// which only starts work after AsyncInit.
							sAsv =DocSourceAdapter.AsyncGetDateNum(context,position,gv,souHashMap,doctorEn);
							sAsv.AsyncInit();
						}
					}
			}
		});
			//图片
			int failImgsrc = R.drawable.man_doctor;
			// getSex must not be null here; the value "0" swaps the man_doctor drawable for
			// woman_doctor.
			if (en.getSex().equals("0"))
				failImgsrc = R.drawable.woman_doctor;
			// The photo load is queued on the shared ImageLoader with the drawable chosen above,
			// capped by ORDER_LIST_LISTVIEW through setMaxLinked.
			ImageLoader.getInstance(context)
					.setMaxLinked(ImageLinkCountSv.ORDER_LIST_LISTVIEW)
					.addTask(en.getPhoto(), listItemView.image,
							failImgsrc);
		return convertView;

	}


}
