/*
 * Shows a row of five star images that works as a score picker. initView builds the stars, using
 * img[0] for positions below the given count and img[1] for the rest. When clicks are enabled,
 * tapping a star sets ChooseCount, notifies the IstartChange callback and repaints the row. The
 * callback is read at click time, so it can be set at any point. setIsClickable only affects stars
 * built after it is called.
 */
package com.nd.hbs.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.common.DensityHp;
import com.nd.hbs.R;

import java.util.ArrayList;
import java.util.List;

public class StarView extends LinearLayout {

	
	/**
	 * Read only inside initView, so it must be set before that call to have any effect.
	 */
	private Boolean clickAble = true;// 是否可点，默认为可点

	/**
	 * Holds 1 to 5 after a click; initView stores the caller's count as given, even if it is
	 * outside that range.
	 */
	public int ChooseCount = 0;// 当前选择分值

	IstartChange istartChange; // 整个分值接口

	public void setIstartChange(IstartChange istartChange) {
		this.istartChange = istartChange;
	}

	public void setIsClickable(Boolean clickAble) {
		this.clickAble = clickAble;
	}

	// 调用方式
    //<com.nd.hbs.ui.TouchRelative 
       //  xmlns:android="http://schemas.android.com/apk/res/android"
       //  android:layout_width="wrap_content"
       //  android:layout_height="wrap_content"
       //  android:gravity="center">
       //	 <com.nd.hbs.ui.StarView 
       //	 xmlns:android="http://schemas.android.com/apk/res/android"
       //      android:layout_width="match_parent"
       //      android:layout_height="wrap_content"
       //      android:layout_marginTop="5dip"
       //      android:gravity="center" 
       //      android:orientation="horizontal">
       //  </com.nd.hbs.ui.StarView>
//</com.nd.hbs.ui.TouchRelative>

	int[] img = { R.drawable.star1, R.drawable.star2 };

	private Context c;

	public StarView(Context context) {
		super(context);
		this.c = context;
		this.setOrientation(HORIZONTAL);
	}

	public StarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.c = context;
		this.setOrientation(HORIZONTAL);
	}

	/**
	 * Holds every star built by initView in position order; the click handler walks this list to
	 * repaint the row.
	 */
	List<ImageView> imageViews = new ArrayList<ImageView>();

	/**
	 * Builds the stars; for example, count 3 fills positions 0, 1 and 2 and leaves 3 and 4 empty.
	 * Each call appends five more stars, so it is meant to run once.
	 */
	public void initView(int count) {
		ChooseCount = count;
		BitmapFactory.decodeResource(c.getResources(), img[0]);
		for (int i = 0; i < 5; i++) {
			ImageView imageView = new ImageView(c);
			if (count > i) {
				imageView.setImageResource(img[0]);
			} else {
				imageView.setImageResource(img[1]);
			}
			LayoutParams lp = new LayoutParams(DensityHp.dipToPx(getContext(),
					25), DensityHp.dipToPx(getContext(), 25));
			int margin = DensityHp.dipToPx(getContext(), 1);
			lp.setMargins(margin, margin, margin, margin);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			imageView.setLayoutParams(lp);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// The tag is the star's zero-based position, which the click handler reads back.
			imageView.setTag(i);
			imageView.getBackground();
			
			if (clickAble) {
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int i = (Integer) (imageView.getTag());
						// Positions start at zero, so the score is one more than the tapped index.
						ChooseCount = i + 1;

						if (istartChange != null) {
							istartChange.change(ChooseCount);
						}

						// Fills stars up to and including the tapped one; for example, tapping
						// index 1 fills 0 and 1 and empties 2 to 4.
						for (int j = 0; j < imageViews.size(); j++) {
							if (j > i) {
								imageViews.get(j).setImageResource(img[1]);
							} else {
								imageViews.get(j).setImageResource(img[0]);
							}
						}

					}
				});
			}

			imageViews.add(imageView);

			this.addView(imageView);

		}

	}

	public interface IstartChange {
		public void change(int count);
	}

}
