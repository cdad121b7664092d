/*
 * Drives a single-row, horizontally scrolled GridView of specialty tiles and mirrors the chosen
 * specialty's name in a title TextView of the activity. The constructor converts tile sizes to
 * pixels, counts how many tiles cover the screen and selects the first entry. initGridView
 * attaches the adapter and widens the grid to one column per entry. Tapping a tile moves the
 * highlight, updates selectIndex and v.specialtyEn, and passes the new index to
 * NMainActivity.getTime. notifyDataSetChanged reapplies the grid sizing, rewinds the scroll view
 * set by setHSV and resets the selection to the first entry.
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
import com.nd.hbs.en.SpecialtyEn;
import com.nd.hbs.ui.HScrollView;

import java.util.List;

public class NSectionGalleryAdapter extends BaseAdapter {

	private List<SpecialtyEn> sectionEns;

	
	public List<Integer> paddingList;
	private Boolean isOpenBoolean = false;
	public Integer selectIndex = 0;
	private Activity activity;
	/**
	 * Holds the grid, title view, scroll view, pixel sizes and current specialty that the adapter
	 * and its tile listeners share.
	 */
	public V v = new V();


	public class V {
		GridView gv_section;
		TextView txt_section;
		HScrollView hsv;
		public SpecialtyEn specialtyEn;
		public Integer onScreenImageCount = 4;
		public Integer onItemWidth;
		public Integer screenWidth;
		public Integer padding;
		public Integer padding_bottom;
	}

	
	public NSectionGalleryAdapter(Activity activity, List<SpecialtyEn> data) {
		sectionEns = data;
		this.activity = activity;

		v.onItemWidth = DensityHp.dipToPx(activity, 76.0F);
		v.padding = DensityHp.dipToPx(activity, 8.0F);
		v.padding_bottom = DensityHp.dipToPx(activity, 2.0F);
		v.screenWidth = activity.getWindowManager().getDefaultDisplay()
				.getWidth();
		// Rounds up the number of tiles across the screen: a 1080 px screen with 228 px tiles
		// gives 4 remainder 168, so 5.
		v.onScreenImageCount = v.screenWidth / v.onItemWidth;

		if (v.screenWidth % v.onItemWidth > 0)
			v.onScreenImageCount++;
		v.screenWidth = activity.getWindowManager().getDefaultDisplay()
				.getWidth();
		// Found in the activity's layout, so the activity's content view must already be set.
		v.txt_section = (TextView) activity
				.findViewById(R.id_main.txt_section);
		if (data != null && data.size() > 0) {
			v.specialtyEn = data.get(0);
			// The title shows the first specialty's name at once, matching the highlight getView
			// draws at position 0.
			v.txt_section.setText(v.specialtyEn.getName());
		} else
			v.specialtyEn = null;
	}

	@Override
	public int getCount() {
		return sectionEns.size();
	}

	@Override
	public SpecialtyEn getItem(int position) {
		return sectionEns.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public NSectionGalleryAdapter initGridView(GridView gv) {
		v.gv_section = gv;
		v.gv_section.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// One column per entry, each a tile wide, puts every tile in one row, so grid child i
		// matches item i in the click handler.
		v.gv_section.setAdapter(NSectionGalleryAdapter.this);
		v.gv_section.getLayoutParams().width = getCount()
				* v.onItemWidth;
		v.gv_section.setNumColumns(getCount());
		v.gv_section.setColumnWidth(v.onItemWidth);
		return this;
	}

	
	public void setHSV(HScrollView hsv) {
		this.v.hsv = hsv;
	}

	/**
	 * All state is reset before super.notifyDataSetChanged, so the rebuild it triggers already
	 * sees selectIndex 0, a cleared isOpenBoolean and the first specialty. Once a grid is
	 * attached, v.hsv is used here, so setHSV must come first.
	 */
	@Override
	public void notifyDataSetChanged() {
		isOpenBoolean = false;
		if (v.gv_section != null) {
			v.gv_section.getLayoutParams().width = getCount()
					* v.onItemWidth;
			v.gv_section.setNumColumns(getCount());
			v.gv_section.setColumnWidth(v.onItemWidth);
			v.hsv.scrollTo(0, 0);
		}
		selectIndex = 0;
		if (sectionEns != null && sectionEns.size() > 0) {
			v.specialtyEn = sectionEns.get(0);
			v.txt_section.setText(v.specialtyEn.getName());
		} else
			v.specialtyEn = null;

		super.notifyDataSetChanged();
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Tiles are inflated from scratch until the last position has been built once; after that,
		// a recycled convertView is handed back without rebinding.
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
					// A blank SpecialtyEn is used when the position is past the end, so the lines
					// below still have an object to read.
					SpecialtyEn member = new SpecialtyEn();
					if (position < getCount()) {
						member = getItem(position);
					}

					// Photos are queued only for positions up to the on-screen tile count.
					if (position <= v.onScreenImageCount)
						ImageLoader
								.getInstance(activity)
								.setMaxLinked(v.onScreenImageCount * 2)
								.addTask(member.getPhoto(), viewHolder.img_i)
								.unlock();

					if (position == 0) {
						viewHolder.ly_container
								.setBackgroundResource(R.drawable.main_btn_ico);
						convertView.setPadding(v.padding, v.padding,
								v.padding, v.padding_bottom);
						viewHolder.txt_name.setTextColor(activity.getResources().getColor(R.color.white));
					}

					viewHolder.txt_name.setText(StringHp.nullToString(member
							.getSpecialty_name()));
					// Stores the position so the shared listener code can read back which tile was
					// tapped.
					viewHolder.ly_container.setTag(position);
					viewHolder.ly_container
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View view) {
									int index = StringHp.String2Int(view.getTag()
											.toString());
									// The tapped item is stored and compared only when the current
									// specialty has an id; tapping the specialty already selected
									// ends here.
									if (v.specialtyEn != null
											&& v.specialtyEn
													.getSpecialty_id() != null) {
										String specialty_id = v.specialtyEn
												.getSpecialty_id();
										v.specialtyEn = getItem(Integer
												.valueOf(view.getTag().toString()));
										if (specialty_id.equals(v.specialtyEn
												.getSpecialty_id()))
											return;
									}

									// Walks every grid child, giving the tapped index the
									// highlight background, white text and padding, and clearing
									// the background and dimming the text of the rest.
									for (int i = 0; i < v.gv_section
											.getChildCount(); i++) {
										View itemView = v.gv_section
												.getChildAt(i);
										TextView tv = (TextView) itemView
												.findViewById(R.id_main_hv.txt_name);
										if (i == index) {
											// 选中

											itemView.setBackgroundResource(R.drawable.main_btn_ico);
											tv.setTextColor(activity
													.getResources()
													.getColor(R.color.white));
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

									// The title text passes through nullToString before it is
									// shown, and NMainActivity.getTime then receives the new
									// index.
									selectIndex = index;
									v.txt_section
											.setText(StringHp
													.nullToString(v.specialtyEn
															.getSpecialty_name()));
									((NMainActivity) activity)
											.getTime(selectIndex);
								}
							});
				}
			} catch (Exception e) {
				// Exceptions are only printed, and the view built so far is still returned.
				e.printStackTrace();
			}

		}
		return convertView;
	}

	ViewHolder viewHolder;

	class ViewHolder {
		public ImageView img_i;
		public TextView txt_name;
		public LinearLayout ly_container;
	}

}
