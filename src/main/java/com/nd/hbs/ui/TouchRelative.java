/*
 * A RelativeLayout that sends every touch event straight to its own onTouchEvent and reports it as
 * handled, so touches are never dispatched to its children.
 */
package com.nd.hbs.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TouchRelative extends RelativeLayout {

	private Context c;

	public TouchRelative(Context context) {
		super(context);
	}

	public TouchRelative(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.c = context;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		onTouchEvent(ev);
		return true;
	}

}
