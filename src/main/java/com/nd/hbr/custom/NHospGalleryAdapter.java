/*
 * Backs a one-row, horizontally scrolled GridView of hospital tiles and keeps a title TextView in
 * the activity in step with the chosen hospital. The constructor converts tile sizes to pixels and
 * makes the first entry the current selection. initGridView then sizes the grid so each entry gets
 * its own column, and setHSV supplies the scroll view that notifyDataSetChanged rewinds. Tapping a
 * tile recolors every grid child, records selectIndex and v.hospEn, and asks NMainActivity to
 * reload through asyncInit. notifyDataSetChanged resets that selection to the first entry.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.common.DensityHp;
import com.nd.common.ImageLoader;
import com.nd.common.StringHp;
import com.nd.hbs.NMainActivity;
import com.nd.hbs.R;
import com.nd.hbs.en.HospEn;
import com.nd.hbs.ui.HScrollView;

import java.util.List;

public class NHospGalleryAdapter extends BaseAdapter {

	private List<HospEn> hospEns;

	public List<Integer> paddingList;
	public Integer selectIndex = 0;
	private Boolean isOpenBoolean = false;
	private Activity activity;
	/**
	 * Holds the grid, title view, scroll view, pixel sizes and current hospital that the adapter
	 * and its tile listeners share; it is public, so callers can read the current selection.
	 */
	public V v = new V();

	public class V {
		GridView gv_hosp;
		TextView txt_hosp;
		HScrollView hsv;

		/**
		 * This default holds only until the constructor replaces it with the rounded-up number of
		 * tiles across the screen.
		 */
		public Integer onScreenImageCount = 4;
		public Integer onItemWidth;
		public HospEn hospEn;
		public Integer padding;
		public Integer padding_bottom;
		public Integer screenWidth;
	}

	public NHospGalleryAdapter(Activity activity, List<HospEn> data) {
		hospEns = data;
		this.activity = activity;

		v.onItemWidth = DensityHp.dipToPx(activity, 76.0F);
		v.padding = DensityHp.dipToPx(activity, 8.0F);
		v.padding_bottom = DensityHp.dipToPx(activity, 2.0F);
		v.screenWidth = activity.getWindowManager().getDefaultDisplay()
				.getWidth();
		// Integer division counts whole tiles, and the next step rounds up so a partly visible
		// tile counts too: a 720 px screen with 152 px tiles gives 4 remainder 112, so 5.
		v.onScreenImageCount = v.screenWidth / v.onItemWidth;

		if (v.screenWidth % v.onItemWidth > 0)
			v.onScreenImageCount++;
		// Looked up in the activity's own layout, so the activity must have set its content view
		// before this adapter is built.
		v.txt_hosp = (TextView) activity.findViewById(R.id_main.txt_hosp);

		if (data != null && data.size() > 0) {
			v.hospEn = data.get(0);
			// The title falls back to the alias when the hospital name is null or empty.
			if (v.hospEn.getHosp_name() != null
					&& !v.hospEn.getHosp_name().equals(""))
				v.txt_hosp.setText(v.hospEn.getHosp_name());
			else
				v.txt_hosp.setText(v.hospEn.getAlias());
		} else
			v.hospEn = null;

	}

	public NHospGalleryAdapter initGridView(final GridView gv) {
		v.gv_hosp = gv;
		v.gv_hosp.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// A width of count times tile width keeps every entry in a single row, so the HScrollView
		// does the scrolling and grid child i is item i, which the click handler relies on.
		v.gv_hosp.getLayoutParams().width = getCount()
				* v.onItemWidth;
		v.gv_hosp.setNumColumns(getCount());
		v.gv_hosp.setColumnWidth(v.onItemWidth);
		v.gv_hosp.setAdapter(NHospGalleryAdapter.this);
		return this;
	}

	
	public void setHSV(HScrollView hsv) {
		this.v.hsv = hsv;
	}

	@Override
	public int getCount() {
		return hospEns.size();
	}

	@Override
	public HospEn getItem(int position) {
		return hospEns.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Clearing isOpenBoolean makes the next getView pass rebuild every tile from the new data.
	 * Once a grid is attached, v.hsv is dereferenced here, so setHSV must have been called first.
	 * The title is taken from getName here, not from the hospital name or alias used by the
	 * constructor.
	 */
	@Override
	public void notifyDataSetChanged() {
		isOpenBoolean = false;
		super.notifyDataSetChanged();
		if (v.gv_hosp != null) {
			v.gv_hosp.getLayoutParams().width = getCount()
					* v.onItemWidth;
			v.gv_hosp.setNumColumns(getCount());
			v.gv_hosp.setColumnWidth(v.onItemWidth);
			v.hsv.scrollTo(0, 0);
		}
		selectIndex = 0;
		if (hospEns != null && hospEns.size() > 0) {
			v.hospEn = hospEns.get(0);
			v.txt_hosp.setText(v.hospEn.getName());
		} else
			v.hospEn = null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Until the last position has been built once, each call inflates a new tile and ignores
		// convertView; after that, a non-null convertView is returned unchanged. With 3 entries,
		// positions 0, 1 and 2 inflate, and position 2 sets the flag.
		if (!isOpenBoolean || convertView == null) {
			if (position == getCount() - 1)
				isOpenBoolean = true;

			ViewHolder viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_main_hosp_pic, null);
			try {
				if (getCount() != 0) {
					viewHolder.img_i = (ImageView) convertView
							.findViewById(R.id_main_hv.img_i);
					viewHolder.txt_name = (TextView) convertView
							.findViewById(R.id_main_hv.txt_name);
					viewHolder.ly_container = (LinearLayout) convertView
							.findViewById(R.id_main_hv.ly_container);

					convertView.setTag(viewHolder);
					HospEn member = new HospEn();
					if (position < getCount()) {
						member = getItem(position);
					}

					// Only tiles up to onScreenImageCount queue a photo load, with the loader's
					// link limit set to twice that count.
					if (position <= v.onScreenImageCount)
						ImageLoader
								.getInstance(activity)
								.setMaxLinked(v.onScreenImageCount * 2)
								.addTask(member.getPhoto(), viewHolder.img_i)
								.unlock();

					// Position 0 is drawn highlighted because the constructor and
					// notifyDataSetChanged make the first entry the selection.
					if (position == 0) {
						viewHolder.ly_container
								.setBackgroundResource(R.drawable.main_btn_ico);
						convertView.setPadding(v.padding, v.padding,
								v.padding, v.padding_bottom);
						viewHolder.txt_name.setTextColor(activity
								.getResources().getColor(R.color.white));
					}
					viewHolder.txt_name.setText(StringHp.nullToString(member
							.getAlias()));
					// The position travels in the tag so the listener can tell which tile was
					// tapped.
					viewHolder.ly_container.setTag(position);
					viewHolder.ly_container
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View view) {
									int index = StringHp.String2Int(view.getTag()
											.toString());
									// The tapped item replaces v.hospEn only when the current one
									// has an id; tapping the hospital already selected returns
									// here without recoloring or reloading.
									if (v.hospEn != null
											&& v.hospEn.getHosp_id() != null) {
										String hospid = v.hospEn
												.getHosp_id();
										v.hospEn = getItem(Integer.valueOf(view
												.getTag().toString()));
										if (hospid.equals(v.hospEn
												.getHosp_id()))
											return;
									}

									for (int i = 0; i < v.gv_hosp
											.getChildCount(); i++) {
										View itemView = v.gv_hosp
												.getChildAt(i);
										TextView tv = (TextView) itemView
												.findViewById(R.id_main_hv.txt_name);
										if (i == index) {

											// 选中
											itemView.setBackgroundResource(R.drawable.main_btn_ico);
											tv.setTextColor(activity
													.getResources()
													.getColor(R.color.white));
											// Only the selected tile gets the padding; unselected
											// tiles lose their background and get dimmed text, but
											// their padding is left as it was.
											itemView.setPadding(v.padding,
													v.padding,
													v.padding,
													v.padding_bottom);

										} else {

											// 未选中
											itemView.setBackgroundResource(0);
											tv.setTextColor(activity
													.getResources()
													.getColor(R.color.black_low));
										}
									}
									selectIndex = index;
									v.txt_hosp
											.setText(v.hospEn.getName());
									((NMainActivity) activity).asyncInit(3);
								}
							});
				}
			} catch (Exception e) {
				// Binding errors are only printed, and the partly bound view is still returned.
				e.printStackTrace();
			}

		}
		return convertView;
	}

	/**
	 * Attached to each tile as its tag.
	 */
	static class ViewHolder {
		public ImageView img_i;
		public TextView txt_name;
		public LinearLayout ly_container;
	}

}
