/*
 * Draws a horizontal row of dot images, one ImageView per position, with the selected position
 * using the second drawable. Calling initView with change true rebuilds count dots sized to the
 * first drawable; with change false, it only repaints existing dots, found by integer tag.
 */
package com.nd.hbs.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.hbs.R;

import java.util.ArrayList;
import java.util.List;

public class DotView extends LinearLayout {

	private Context context;
	public int ChooseCount = 0;
	List<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * Index 0 is the normal dot; index 1 is the highlighted one.
	 */
	private Integer img[] ={R.drawable.scroll_btn_1,R.drawable.scroll_btn_2 };

	public DotView(Context context) {
		super(context);
		this.context = context;
		this.setOrientation(LinearLayout.HORIZONTAL);
	}

	public DotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setOrientation(LinearLayout.HORIZONTAL);
	}

	public void initView(int count, int index, Boolean change) {
		if (change) {
			this.removeAllViews();
			// Decoded only for its size; each dot is laid out at this bitmap's pixel width and
			// height.
			Bitmap imgbit = BitmapFactory.decodeResource(context.getResources(), img[0]);
			for (int i = 0; i < count; i++) {
				ImageView imageView = new ImageView(this.context);
				imageView.setTag(i);
				if (index == i) {
					imageView.setBackgroundResource(img[1]);
				} else {
					imageView.setBackgroundResource(img[0]);
				}
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						imgbit.getWidth(), imgbit.getHeight());

				lp.setMargins(4, 2, 4, 1);
				lp.gravity = Gravity.CENTER_HORIZONTAL;
				imageView.setLayoutParams(lp);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageView.setTag(i);
				imageViews.add(imageView);
				this.addView(imageView);
			}
		} else {
			// 执行影响到图标上面移动
			for (int i = 0; i < count; i++) {
				// Tags are boxed Integers and match i by equals; an index past the built count
				// finds no view and is skipped.
				ImageView imageView = (ImageView) findViewWithTag(i);
				if (imageView != null) {
					if (i == index) {
						imageView.setBackgroundResource(img[1]);
					} else {
						imageView.setBackgroundResource(img[0]);
					}
				}
			}

		}

	}

}
