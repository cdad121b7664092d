package com.nd.hbr.custom;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nd.hbs.PortalActivity;
import com.nd.hbs.R;
import com.nd.hbs.ui.DotView;

/**
 * First-launch guide pages (guide1 to guide4) with their dots. The button on the last page
 * opens the home screen and closes the launch screen.
 */
public class IndexGalleryAdapter extends BaseAdapter {
	protected Activity mContext;
	private DotView dotView;
	private Integer[] imgs = { R.drawable.guide1, R.drawable.guide2,
			R.drawable.guide3, R.drawable.guide4 };

	public IndexGalleryAdapter(Activity localContext) {
		mContext = localContext;
		dotView = (DotView) localContext.findViewById(R.id_index.dv_guide);
		dotView.initView(imgs.length, 0, true);
	}

	public int getCount() {
		return imgs.length;
	}

	public Object getItem(int position) {
		return imgs[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.index_img_item, parent, false);
		}
		((ImageView) convertView.findViewById(R.id_index.img_item))
				.setImageResource(imgs[position]);
		View ly_btn = convertView.findViewById(R.id_index.ly_btn);
		if (position == imgs.length - 1) {
			ly_btn.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id_index.img_btn).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onLastPage();
						}
					});
		} else {
			ly_btn.setVisibility(View.GONE);
		}
		return convertView;
	}

	/** The last page's button: on to the home screen, closing the launch screen. */
	protected void onLastPage() {
		mContext.startActivity(new Intent(mContext, PortalActivity.class));
		mContext.finish();
	}

	/**
	 * 移动圆点到当前页
	 */
	public void initDot(int position) {
		dotView.initView(imgs.length, position, false);
	}
}
