package com.nd.hbs.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that exposes its current vertical scroll offset.
 */
public class VScrollView extends ScrollView {

	public VScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 当前纵向滚动的偏移量(像素)
	 */
	public int getVerticalScrollOffset() {
		return computeVerticalScrollOffset();
	}
}
