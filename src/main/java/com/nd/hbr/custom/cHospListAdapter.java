/*
 * Binds HospEn rows to the item_hosp layout for the hospital list, reusing recycled rows through a
 * ListItemView holder kept as the view tag. Each row shows the address, description, level plus
 * grade, name and distance with Chinese labels, and queues the photo through the shared
 * ImageLoader. The list is kept by reference, not copied, so changes to it show once the adapter
 * is notified.
 */
package com.nd.hbr.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.common.ImageLoader;
import com.nd.common.MLog;
import com.nd.common.StringHp;
import com.nd.hbr.service.DicSv;
import com.nd.hbr.service.ImageLinkCountSv;
import com.nd.hbs.HospActivity;
import com.nd.hbs.R;
import com.nd.hbs.en.HospEn;

import java.util.List;

/**
 * Hospital list of HospActivity. Binding the last row asks the host activity to load the next
 * page.
 */
public class cHospListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater listContainer;
	private List<HospEn> list;

	public cHospListAdapter(Context context, List<HospEn> list) {
		this.list = list;
		this.context = context;
	}

	/**
	 * The count is read live from the list, so the last-row check in getView compares against the
	 * current size; rows appended by the next page load move that trigger point down.
	 */
	public int getCount() {
		return list.size();
	}

	public HospEn getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * ListView Item设置
	 */
	final public class ListItemView {
		public TextView address;
		public TextView des;
		public TextView level;
		public TextView name;
		public ImageView image;
		public TextView distance;
		RelativeLayout rlyLayout;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		// Only a fresh row runs findViewById; a recycled row gets its holder back from the tag, so
		// every view below must be set on every call or values from an earlier row would remain.
		if (convertView == null) {
			listItemView = new ListItemView();
			listContainer = LayoutInflater.from(context);
			convertView = listContainer.inflate(R.layout.item_hosp, null);
			listItemView.address = (TextView) convertView.findViewById(R.id_item_hosp.txt_hospaddress);
			listItemView.des = (TextView) convertView.findViewById(R.id_item_hosp.txt_hospdes);
			listItemView.level = (TextView) convertView.findViewById(R.id_item_hosp.txt_hosplevel);
			listItemView.name = (TextView) convertView.findViewById(R.id_item_hosp.txt_hospname);
			listItemView.image = (ImageView) convertView.findViewById(R.id_item_hosp.img_hosp);
			listItemView.rlyLayout = (RelativeLayout) convertView.findViewById(R.id_item_hosp.rly);
			listItemView.distance = (TextView) convertView.findViewById(R.id_item_hosp.txt_distance);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		HospEn en = list.get(position);
		listItemView.address.setText("地址：" + StringHp.nullToString(en.getAddr()));
		listItemView.des.setText("介绍：" + StringHp.nullToString(en.getDesc()));
		// The level line joins two dictionary lookups with no separator between them: the level
		// code through DicSv.getHospLevel, then the grade code through DicSv.getHospGrade.
		listItemView.level.setText("等级：" + DicSv.getHospLevel(StringHp.nullToString(en.getLevel())) + DicSv.getHospGrade(StringHp.nullToString(en.getGrade())));
		listItemView.name.setText(StringHp.nullToString(en.getName()));
		listItemView.distance.setText("相距：" + StringHp.nullToString(en.getDistance()));
		// 设置图片
		ImageLoader.getInstance(context).setMaxLinked(ImageLinkCountSv.HOSP_LIST_LISTVIEW).addTask(en.getPhoto(), listItemView.image);

		// Reaching the last row loads the next page. The context must be a HospActivity.
		if (position == getCount() - 1) {
			((HospActivity) context).p.AsyncInit(true);
		}
		// Logs each bound position under the page tag; for example, binding row 9 logs 9p.
		MLog.i("page", position + "p");
		return convertView;
	}
}
