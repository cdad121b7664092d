/*
 * Shows upcoming appointment records (OrderEn) as list rows built from item_order_feature, with
 * hospital, specialty, grade, doctor, comment count and booked date and time. getView keeps a
 * ListItemView holder in each row's tag and binds two buttons per row. One button shows or hides a
 * GridView of source data. It uses souHashMap when that map has an entry for the row's position,
 * and otherwise starts DocSourceAdapter.AsyncGetDateNum. The other button opens CommentActivity
 * for the row's order id.
 */
package com.nd.hbr.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.nd.hbr.service.FrameSv;
import com.nd.hbr.service.ImageLinkCountSv;
import com.nd.hbr.service.SimAsyncSv;
import com.nd.hbs.CommentActivity;
import com.nd.hbs.R;
import com.nd.hbs.en.DoctorEn;
import com.nd.hbs.en.OrderEn;
import com.nd.hbs.en.SourceEn;

import java.util.HashMap;
import java.util.List;

/**
 * 预约列表 对象适配器
 *
 */
public class OrderFeatureListAdapter extends BaseAdapter {
	private Context context;
	private Activity activity;
	private OrderEn orderEn;
	/**
	 * Source data cached per list position. The key is the adapter position, so the entries
	 * describe whatever order sits at that index when the grid is opened.
	 */
	HashMap<Integer, SourceEn> souHashMap = new HashMap<Integer, SourceEn>();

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
		public TextView hosp, level, name, feat, sec, likenum, txt_rehr,
				txt_comment;
		public ImageView image;
		GridView gv_source;//号源
		public Button btn_hr, btn_comment;
	}

	private ListItemView listItemView;

	/**
	 * 初期化
	 * 
	 * @param activity
	 *            list 与其相关的activity
	 * 
	 */
	public OrderFeatureListAdapter(Activity activity, List<OrderEn> list) {
		this.list = list;
		this.activity = activity;
		context = activity;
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
		// A new holder is made every call. It is filled only on inflation and is otherwise
		// replaced by the one stored on the recycled view.
		listItemView = new ListItemView();
		if (convertView == null) {
			listContainer = LayoutInflater.from(context);
			convertView = listContainer.inflate(R.layout.item_order_feature,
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
			listItemView.txt_comment = (TextView) convertView
					.findViewById(R.id_order.txt_comment);
			listItemView.btn_comment = (Button) convertView
					.findViewById(R.id_order.btn_comment);
			listItemView.btn_hr = (Button) convertView
					.findViewById(R.id_order.btn_hr);
			listItemView.gv_source = (GridView) convertView
					.findViewById(R.id_order.gv_source);
			// The holder kept in the tag lets recycled rows skip the findViewById calls above.
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// 设置数据
		final OrderEn en = list.get(position);
		listItemView.hosp.setText(StringHp.nullToString(en.getHosp_name()));
		listItemView.sec.setText(StringHp.nullToString(en.getSpecialty_name()));
		listItemView.level.setText(StringHp.nullToString(en.getGrade_name()));
		listItemView.name.setText(StringHp.nullToString(en.getDoctor_name()));
		listItemView.likenum
				.setText(StringHp.nullToString(en.getCommentcount()));
		// Booked date and time are joined with a space, and nullToString is applied to each part.
		// For example, parts "A" and "B" give the text after the label as "A B".
		listItemView.feat.setText("就诊时间："
				+ StringHp.nullToString(en.getBook_date()) + " "
				+ StringHp.nullToString(en.getBook_time()));
		int failImgsrc = R.drawable.man_doctor;
		// getSex must be non-null; "0" picks woman_doctor, and any other value keeps man_doctor.
		if (en.getSex().equals("0"))
			failImgsrc = R.drawable.woman_doctor;
		// 为按钮设置监听器
		
		listItemView.btn_hr.setTag(listItemView.gv_source);
		// Every bind collapses the grid, so a recycled view never keeps another position's grid
		// open.
		listItemView.gv_source.setVisibility(View.GONE);
		listItemView.btn_hr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the doctor id is copied here, so the DoctorEn passed on in this adapter has
				// no book_days or bookstarttype.
				DoctorEn doctorEn=new DoctorEn();
				doctorEn.setDoctor_id(en.getDoctor_id());
				GridView gv= (GridView) v.getTag();
				// A click on an open grid just hides it.
				if (gv.getVisibility()==View.VISIBLE) {
					gv.setVisibility(View.GONE);
				}else {
					SimAsyncSv sAsv;
					// When the position is cached, the saved source_date_nums goes into a
					// DocSourceAdapter at once, and no load is started.
					if (souHashMap.containsKey(position)) {
						doctorEn.setSource_date_nums(souHashMap.get(position).getSource_date_nums());
						DocSourceAdapter docSource =new DocSourceAdapter(context,doctorEn,0);
						docSource.initAdapter(gv);
					}else{
						// Without a cached entry, the async helper gets the grid, the position and
						// the cache map, and the work begins at AsyncInit.
						sAsv =DocSourceAdapter.AsyncGetDateNum(context,position,gv,souHashMap,doctorEn);
						sAsv.AsyncInit();
					}
				}
			}
		});

		// The listener captures this bind's OrderEn, so a recycled row opens the comment screen
		// for the order it is showing now.
		listItemView.btn_comment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DoctorEn doctorEn=new DoctorEn();
				doctorEn.setDoctor_id(en.getDoctor_id());
				Intent it = new Intent();
				it.setClass(context, CommentActivity.class);
				// Only ORDER_ID is passed as an extra, and the activity is started through
				// FrameSv.startActivity.
				it.putExtra("ORDER_ID", en.getOrder_id());
				FrameSv.startActivity(context, it);
			}
		});
		// The photo is queued on the shared ImageLoader with the chosen drawable, and the loader
		// is capped by ORDER_LIST_LISTVIEW.
		ImageLoader.getInstance(context)
				.setMaxLinked(ImageLinkCountSv.ORDER_LIST_LISTVIEW)
				.addTask(en.getPhoto(), listItemView.image, failImgsrc);
		return convertView;
	}

}
