/*
 * Shows the user's appointment records (OrderEn) as list rows built from item_order1, with
 * hospital, specialty, grade, doctor, comment count and booked date and time. getView keeps a
 * ListItemView holder in each row's tag and binds two buttons. One shows or hides a per-row
 * GridView of source data, after filling a DoctorEn from the order and the hospital's local
 * record. It draws that data from souHashMap, keyed by position, or from
 * DocSourceAdapter.AsyncGetDateNum. The other button's label depends on the order's commented
 * flag, and it opens CommentActivity with the order id and that flag.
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
public class OrderListAdapter extends BaseAdapter {
	private Context context;
	private Activity activity;
	/**
	 * Source data cached by list position. It is read in the grid button's handler and handed to
	 * AsyncGetDateNum together with the position.
	 */
	HashMap<Integer, SourceEn> souHashMap=new HashMap<Integer, SourceEn>();
	private OrderEn orderEn;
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
		GridView gv_source;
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
	public OrderListAdapter(Activity activity, List<OrderEn> list) {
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
		// This holder is filled only when a row is inflated. When convertView is reused, the
		// tagged holder replaces it.
		listItemView = new ListItemView();
		if (convertView == null) {
			listContainer = LayoutInflater.from(context);
			convertView = listContainer.inflate(R.layout.item_order1, null);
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
			listItemView.gv_source=(GridView) convertView
					.findViewById(R.id_order.gv_source);
			// The holder is attached to the view so later binds of this recycled row reuse the
			// looked-up children.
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
		// nullToString is applied to date and time separately, so a missing part gives no null in
		// the text that follows the label.
		listItemView.feat.setText("就诊时间："
				+ StringHp.nullToString(en.getBook_date()) + " "
				+ StringHp.nullToString(en.getBook_time()));
		int failImgsrc = R.drawable.man_doctor;
		// getSex must be non-null. Only "0" switches the fallback drawable to woman_doctor.
		if (en.getSex().equals("0"))
			failImgsrc = R.drawable.woman_doctor;
		// 为按钮设置监听器

		listItemView.btn_hr.setTag(listItemView.gv_source);
		// The grid is collapsed on every bind, because a recycled view may still hold the open
		// grid of an earlier position.
		listItemView.gv_source.setVisibility(View.GONE);
		listItemView.btn_hr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DoctorEn doctorEn=new DoctorEn();
				doctorEn.setDoctor_id(en.getDoctor_id());
				// book_days and the hospital's bookstarttype are copied onto the DoctorEn before
				// any grid is built, so the cached path and the async path both see them.
				doctorEn.setBook_days(en.getBook_days());
				//获取约号开放类型
				HospDAO hospDAO = new HospDAO(context);// 数据库
				HospEn hospEn=hospDAO.getHospEn(en.getHosp_id());
				// If no local hospital record exists, bookstarttype stays unset.
				if (hospEn!=null) {
					doctorEn.setBookstarttype(hospEn.getBookstarttype());
				}
				GridView gv= (GridView) v.getTag();
				// Clicking an open grid only hides it; no data is fetched.
				if (gv.getVisibility()==View.VISIBLE) {
					gv.setVisibility(View.GONE);
				}else {
					SimAsyncSv sAsv;
					// Cached position: the stored source_date_nums fills a DocSourceAdapter at
					// once, with no load.
					if (souHashMap.containsKey(position)) {
						doctorEn.setSource_date_nums(souHashMap.get(position).getSource_date_nums());
						DocSourceAdapter docSource =new DocSourceAdapter(context,doctorEn,0);
						docSource.initAdapter(gv);
					}else{
						// Uncached position: the async helper is handed the grid, position and
						// cache map, and it runs once AsyncInit is called.
						sAsv =DocSourceAdapter.AsyncGetDateNum(context,position,gv,souHashMap,doctorEn);
						sAsv.AsyncInit();
					}
				}
			}
		});
		// getCommented must be non-null. "1" shows the view-comment label, and every other value
		// shows the write-comment label.
		if (en.getCommented().equals("1")) {
			listItemView.btn_comment.setText("已评/查看");
		} else {
			listItemView.btn_comment.setText("我要评价");
		}
		listItemView.btn_comment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DoctorEn doctorEn=new DoctorEn();
				doctorEn.setDoctor_id(en.getDoctor_id());
				Intent it = new Intent();
				it.setClass(context, CommentActivity.class);
				it.putExtra("ORDER_ID", en.getOrder_id());
				// TYPE passes the same commented flag that chose the button label, so
				// CommentActivity receives the state the user saw.
				it.putExtra("TYPE", en.getCommented());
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
