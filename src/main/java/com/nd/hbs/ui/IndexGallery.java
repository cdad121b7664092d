/*
 * Gallery that decides, per gesture, whether a touch belongs to its own horizontal paging or to
 * its child views, and turns any fling into a one-item step. When index equals
 * dispatchTouchEventIndex, touches pass through unchanged. Otherwise dispatchTouchEvent compares
 * the first decisive move against the down point and then routes the rest of the gesture one way.
 * ImageLoader stays locked from finger down until up or cancel.
 */
package com.nd.hbs.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.nd.common.ImageLoader;

/**
 * 自行分发触摸事件的Gallery：横向滑动由自身处理，纵向滑动交给子视图。
 */
public class IndexGallery extends Gallery {
	public int index = 0;
	public int dispatchTouchEventIndex = 3;

	public void setIndex(int index) {
		this.index = index;
	}

	Context mContext;

	public IndexGallery(Context context) {
		super(context);
		// Each constructor casts the context to Activity, so any other Context throws
		// ClassCastException.
		mContext = (Activity) context;

	}

	public IndexGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = (Activity) context;

	}

	public IndexGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = (Activity) context;

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// Whatever the velocity, a single DPAD key press moves the selection by one item; a finger
		// moving right (e2.x greater than e1.x) maps to DPAD_LEFT.
		int kEvent;
		if (isScrollingLeft(e1, e2)) {// 向左滚

			kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {

			kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(kEvent, null);

		return true;
	}

	private float mLastMotionX = 0;
	private float mLastMotionY = 0;
	private boolean isDispatched = true;
	private boolean isMyEvent;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean f = true;
		if (index == dispatchTouchEventIndex) {
			f = super.dispatchTouchEvent(ev);
		} else {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				ImageLoader.getInstance(mContext).lock();
				isMyEvent = false;
				mLastMotionY = ev.getY();
				mLastMotionX = ev.getX();
				isDispatched = true;
				onTouchEvent(ev);
				return super.dispatchTouchEvent(ev);
			case MotionEvent.ACTION_MOVE:
				if (isDispatched) {
					ev.getHistorySize();
					float touchX = ev.getX();
					float touchY = ev.getY();
					float verDist = touchY - mLastMotionY;
					float horDist = touchX - mLastMotionX;
					if (!(horDist > 0))
						horDist = -horDist;
					if (!(verDist > 0))
						verDist = -verDist;

					// One axis must lead the other by more than 15 px. With dx 30 and dy 10 the
					// gesture is horizontal, and the gallery takes every later event. With dx 5
					// and dy 12 it stays undecided, and the event takes the default path below.
					if (verDist - horDist > 15) {
						isMyEvent = false;
						isDispatched = false;
						return super.dispatchTouchEvent(ev);
					} else if (horDist - verDist > 15) {
						onTouchEvent(ev);
						isMyEvent = true;
						isDispatched = false;
						return true;
					}
				}
			}

			if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
				ImageLoader.getInstance(mContext).unlock();
			// isMyEvent is fixed at the first decisive move and routes the rest of the gesture.
			if (isMyEvent) {
				onTouchEvent(ev);
			} else {
				f = super.dispatchTouchEvent(ev);
			}
		}
		return f;
	}

	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {

		return e2.getX() > e1.getX();
	}

	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
