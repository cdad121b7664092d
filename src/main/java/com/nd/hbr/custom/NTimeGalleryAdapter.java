/*
 * Feeds a one-row GridView of day tiles. Each tile shows a day and weekday name and is marked when
 * that day has no remaining source count. initGridView attaches the adapter and sizes the grid to
 * one column per day, and setHSV returns the adapter so calls can be chained. Tapping a day with a
 * positive count records v.TimeEn and selectIndex, swaps the tile backgrounds, calls
 * NMainActivity.initHrbtn(true) and scrolls the activity's main ScrollView down.
 * notifyDataSetChanged clears that selection.
 */
package com.nd.hbr.custom;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.common.DensityHp;
import com.nd.common.UiHp;
import com.nd.hbs.NMainActivity;
import com.nd.hbs.R;
import com.nd.hbs.en.TimeEn;
import com.nd.hbs.ui.HScrollView;

import java.util.List;

public class NTimeGalleryAdapter extends BaseAdapter {
	public List<TimeEn> timeEns;

	public List<Integer> paddingList;
	/**
	 * Null until a day is accepted by a tap, and set back to null by each data change.
	 */
	public Integer selectIndex;

	private Activity activity;
	public V v = new V();

	public class V {
		/**
		 * The day chosen by the last accepted tap, or null when none is chosen.
		 */
		public TimeEn TimeEn;
		GridView gv_time;
		HScrollView hsv;
		ScrollView sv_main;
		public Integer onScreenImageCount = 4;
		public Integer onItemWidth;
		public Integer screenWidth;
		public Integer screenHeight;
		public Integer padding;
		public Integer padding_bottom;
	}

	public NTimeGalleryAdapter(Activity activity, List<TimeEn> data) {
		timeEns = data;
		this.activity = activity;

		v.onItemWidth = DensityHp.dipToPx(activity, 76.0F);
		v.padding = DensityHp.dipToPx(activity, 8.0F);
		v.padding_bottom = DensityHp.dipToPx(activity, 2.0F);
		v.screenWidth = activity.getWindowManager().getDefaultDisplay()
				.getWidth();
		// Screen height is used only as the distance the main ScrollView moves after a day is
		// picked.
		v.screenHeight = activity.getWindowManager().getDefaultDisplay()
				.getHeight();
		v.onScreenImageCount = v.screenWidth / v.onItemWidth;

		if (v.screenWidth % v.onItemWidth > 0)
			v.onScreenImageCount++;
		v.screenWidth = activity.getWindowManager().getDefaultDisplay()
				.getWidth();
		// Read from the activity's layout, so its content view must be set before construction.
		v.sv_main = (ScrollView) activity.findViewById(R.id_main.sv_main);

	}

	@Override
	public int getCount() {
		return timeEns.size();
	}

	@Override
	public TimeEn getItem(int position) {
		return timeEns.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public NTimeGalleryAdapter setHSV(HScrollView hsv) {
		this.v.hsv = hsv;
		return this;
	}

	public NTimeGalleryAdapter initGridView(GridView gv) {
		this.v.gv_time = gv;
		this.v.gv_time.setSelector(new ColorDrawable(Color.TRANSPARENT));
		v.gv_time.setAdapter(this);
		v.gv_time.getLayoutParams().width = getCount()
				* v.onItemWidth;
		v.gv_time.setNumColumns(getCount());
		v.gv_time.setColumnWidth(v.onItemWidth);
		return this;
	}

	@Override
	public void notifyDataSetChanged() {
		// The grid is resized after the base notification, and v.hsv is dereferenced once a grid
		// is attached, so setHSV must come first.
		super.notifyDataSetChanged();
		if (v.gv_time != null) {
			v.gv_time.getLayoutParams().width = getCount()
					* v.onItemWidth;
			v.gv_time.setNumColumns(getCount());
			v.gv_time.setColumnWidth(v.onItemWidth);
			v.hsv.scrollTo(0, 0);
		}
		if (selectIndex != null) {
			selectIndex = null;
		}
		if (v != null)
			v.TimeEn = null;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Each call inflates a fresh tile and never reuses convertView, so the viewHolder field
		// only ever holds the views of the most recently built tile.
		LayoutInflater inflater = LayoutInflater.from(this.activity);
		View itemTimeView = inflater.inflate(R.layout.item_main_time, null);
		if (getCount() != 0) {
			viewHolder = new ViewHolder();
			viewHolder.img_out = (ImageView) itemTimeView
					.findViewById(R.id_item_main_time.img_out);
			viewHolder.rly_container = (RelativeLayout) itemTimeView
					.findViewById(R.id_item_main_time.rly_container);
			viewHolder.rly_timeitem = (RelativeLayout) itemTimeView
					.findViewById(R.id_item_main_time.rly_timeitem);
			viewHolder.txt_week = (TextView) itemTimeView
					.findViewById(R.id_item_main_time.txt_week);
			viewHolder.txt_day = (TextView) itemTimeView
					.findViewById(R.id_item_main_time.txt_day);
			TimeEn member;
			member = getItem(position);
			viewHolder.txt_day.setText(member.getDay());
			viewHolder.txt_week.setText(member.getWeekName());
			viewHolder.rly_timeitem.setTag(position);
			// The marker shows when the count is null, zero or negative, the same days the click
			// handler refuses.
			if (member.getSource_count() == null
					|| member.getSource_count() <= 0)
				viewHolder.img_out.setVisibility(View.VISIBLE);

			viewHolder.rly_timeitem.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					TimeEn timeEn = getItem(Integer
							.valueOf(view.getTag().toString()));
					if (timeEn.getSource_count() == null
							|| timeEn.getSource_count() <= 0) {
						// An unavailable day shows a long toast and leaves the current selection
						// unchanged.
						UiHp.toastLong(activity, "您所选的日期没号了，换个日期试试");
						return;
					}
					v.TimeEn = getItem(Integer.valueOf(view.getTag()
							.toString()));
					// 设定当前选中项号
					selectIndex = (Integer.valueOf(view.getTag().toString()));
					view.setBackgroundResource(R.drawable.time_btn_2);

					for (int i = 0; i < v.gv_time.getChildCount(); i++) {

						RelativeLayout rly = ((RelativeLayout) v.gv_time
								.getChildAt(i).findViewById(
										R.id_item_main_time.rly_timeitem));
						// Child i is compared with the tapped position, which holds because
						// initGridView lays every day out in one row.
						if (i == selectIndex) {
							// 选中
							rly.setBackgroundResource(R.drawable.time_btn_2);
						} else {
							// 未选中
							rly.setBackgroundResource(R.drawable.time_btn_1);
						}
					}
					((NMainActivity) activity).initHrbtn(true);
					// Scrolls down by a full screen height, bringing the content below the day
					// picker into view.
					v.sv_main.smoothScrollBy(0, v.screenHeight);
				}
			});
		}
		return itemTimeView;
	}

	ViewHolder viewHolder;

	class ViewHolder {
		ImageView img_out;
		RelativeLayout rly_container;
		RelativeLayout rly_timeitem;
		TextView txt_week; 
		TextView txt_day;
	}

}
