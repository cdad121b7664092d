/*
 * Pager adapter for the advert carousel, where each page object is its own view: instantiateItem
 * adds the view to the container and returns it, destroyItem removes that same object, and
 * isViewFromObject matches by identity.
 */
package com.nd.hbr.custom;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nd.hbs.R;

import java.util.List;

/**
 * Advert carousel pages. Until setListViews is called it shows three placeholder pages
 * (lunbo1 to lunbo3); afterwards the given views, one page each.
 */
public class LunboGalleryAdapter extends PagerAdapter {
	private Activity mContext;
	private List<View> mListViews;
	private Integer[] imgs = { R.drawable.lunbo1, R.drawable.lunbo2,
			R.drawable.lunbo3 };

	public LunboGalleryAdapter(Activity localContext) {
		mContext = localContext;
	}

	public void setListViews(List<View> views, Activity localContext) {
		mContext = localContext;
		mListViews = views;
	}

	@Override
	public int getCount() {
		// The count switches source on the same null test as instantiateItem, so positions index
		// whichever of imgs or mListViews is active; for example, the three placeholders give
		// positions 0 to 2.
		return mListViews == null ? imgs.length : mListViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view;
		if (mListViews == null) {
			ImageView imageView = new ImageView(mContext);
			// FIT_XY stretches each placeholder to fill the page, ignoring its aspect ratio.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(imgs[position]);
			view = imageView;
		} else {
			view = mListViews.get(position);
		}
		container.addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
