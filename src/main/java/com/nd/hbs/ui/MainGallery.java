/*
 * A Gallery that decides once per gesture whether a drag is horizontal or vertical. It handles
 * horizontal drags itself and passes vertical ones to the default dispatch. A touch-down calls
 * lock on the shared ImageLoader, and a lift or cancel schedules unlock after the animation
 * duration. Flings become a single left or right key press.
 */
package com.nd.hbs.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.nd.common.ImageLoader;
import com.nd.common.MLog;

public class MainGallery extends Gallery {

	private Handler handler;
	private boolean isMyEvent;
	private Runnable runnable;
	Context mContext;
	int setAnimationDuration = 400;
	private float mLastMotionX = 0;
	private float mLastMotionY = 0;
	private boolean isDispatched = true;
	
	public MainGallery(Context context) {
		super(context);
		// The context must be an Activity, or this cast throws a ClassCastException.
		mContext = (Activity)context;
		
		setAnimationDuration(setAnimationDuration);
		
	}
	public MainGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext =  (Activity)context;
		setAnimationDuration(setAnimationDuration);
	}
	
	public MainGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = (Activity)context;
		setAnimationDuration(setAnimationDuration);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = true;
		
    	switch(ev.getAction()){
    	case MotionEvent.ACTION_DOWN:{
    		ImageLoader.getInstance(mContext).lock();

    		isMyEvent = false;
    		
    		mLastMotionY = ev.getY();
    		mLastMotionX = ev.getX();
    		isDispatched = true;
    		
    		onTouchEvent(ev);
    		result = super.dispatchTouchEvent(ev);

    		break;
    	}
    	case MotionEvent.ACTION_MOVE:{
    		// The direction is decided once per gesture. Example: a down at (100,100) and a move
    		// to (130,105) give deltaX 30 and deltaY 5; since 30 − 5 > 10, the gallery takes the
    		// gesture. Moves whose lead is 10 pixels or less, and all moves after the decision,
    		// fall through to the default branch.
    		if(isDispatched){
    			int n=ev.getHistorySize(); 
    	         MLog.d("MyGallery-s", "vertical// n: " + n);
    			
				float x = ev.getX();
				float y = ev.getY();
				float deltaX = x - mLastMotionX;
				float deltaY = y - mLastMotionY;

				deltaX = deltaX > 0 ? deltaX : -deltaX;
				deltaY = deltaY > 0 ? deltaY : -deltaY;
				
				if(deltaY - deltaX > 10){
					MLog.d("MyGallery-s", "vertical//" + "deltaX: " + deltaX + "  deltaY: " + deltaY);
					isMyEvent = false;
					isDispatched = false;
					
					result = super.dispatchTouchEvent(ev);
					return result;
				}else if(deltaX - deltaY > 10){
					MLog.d("MyGallery-s", "horizontal//" + "deltaX: " + deltaX + "  deltaY: " + deltaY);
					onTouchEvent(ev);
					
					isMyEvent = true;
					isDispatched = false;
					
					return result;
				}
	   		}
    		
    	}
    	default:{
    		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
    			
    			// The handler and runnable are created lazily on the first lift. Removing the
    			// pending runnable first means only the latest gesture's unlock runs, 400 ms after
    			// that gesture ends.
    			if (handler == null) {
    				handler = new Handler();
				}
    			
    			if (runnable == null) {
    				runnable = new Runnable() {
						@Override
						public void run() {
				    		ImageLoader.getInstance(mContext).unlock();
							
						}
					};
				}
    			
    			handler.removeCallbacks(runnable);
    			handler.postDelayed(runnable, setAnimationDuration);
			}
    		
    		// Once a gesture has been claimed as horizontal, its remaining events skip the default
    		// dispatch and go straight to onTouchEvent.
    		if (isMyEvent) {
				onTouchEvent(ev);
			} else {
				result = super.dispatchTouchEvent(ev);
			}
		}
    	}
    	
		return result;
	}
                
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		MLog.d("MyGallery-s", "horizontal//" + "velocityX: " + velocityX);
		
        int keyCode;
        // When e2 lies to the right of e1, this sends KEYCODE_DPAD_LEFT; otherwise it sends
        // KEYCODE_DPAD_RIGHT. Either way onKeyDown moves by one key press instead of a free fling.
        if (isScrollingLeft(e1, e2)) {
               keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
               keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        onKeyDown(keyCode, null);
        return true;
 }
 
 private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
 }
}
