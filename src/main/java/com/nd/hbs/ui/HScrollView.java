/*
 * Horizontal scroll view that reports when a gesture starts and when scrolling has fully stopped,
 * and caps fling speed. Touch events post messages to its handler: the first move of a gesture
 * posts DOWN, which calls animStart. Lifting the finger posts a delayed UP, and the handler keeps
 * polling the scroll position until it stops changing, then calls animStop.
 */
package com.nd.hbs.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.nd.common.MLog;

public class HScrollView extends HorizontalScrollView{
	public HScrollView(Context context) {
		super(context);
	}

	public HScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private animListener animListener;
	private int lastX = 0;
	private int DOWN = -2;
	private int UP = -1;
	private int delayedTime = 100;
	private Boolean isActionMove = false;
	/**
	 * Stays true while a poll is queued, so another ACTION_UP does not start a second polling
	 * chain.
	 */
	private Boolean isCirCle = false;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == UP) {
				if (lastX == getScrollX()) {
					isCirCle = false;
					if (animListener != null) {
						animListener.animStop();
					}
					MLog.i("d", "animStop ");
				} else {
					// If a fling still runs, for example with lastX 0 and getScrollX 240, it polls
					// again after delayedTime; once two polls read the same position, animStop
					// fires.
					handler.sendMessageDelayed(handler.obtainMessage(UP),
							delayedTime);
					isCirCle = true;
					lastX = getScrollX();
				}
			}
			if (msg.what == DOWN) {
				if (animListener != null) {
					animListener.animStart();
				}
				MLog.i("d", "animStart");
			}
		}
	};

	/** 设置监听器 */
	public HScrollView setAnimListener(animListener animListener) {
		this.animListener = animListener;
		return this;
	}

	/** 滚动停止判断延时 */
	public HScrollView setDelayedTime(Integer delayedTime) {
		this.delayedTime = delayedTime;
		return this;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (!isActionMove) {
				handler.sendMessage(handler.obtainMessage(DOWN));
				isActionMove = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			isActionMove = false;
			if (!isCirCle) {
				handler.sendMessageDelayed(handler.obtainMessage(UP),
						delayedTime);
			}
			break;
		}

		return super.onTouchEvent(ev);

	}
	
	@Override
	public void fling(int velocityX) {
		// Caps fling speed at 4000 pixels per second in either direction, so 6500 becomes 4000.
		if(velocityX>4000)velocityX=4000;
		if(velocityX<-4000)velocityX=-4000;
		super.fling(velocityX);
	}

	/**
	 * 动画监听器。
	 * */
	public interface animListener {
		/** 动画开始响应事件。第一次按下手指、拖动时触发。 */
		public void animStart();

		/** 动画结束响应事件。最后一次弹起手指且不再滑动时触发。 */
		public void animStop();
	}

}
