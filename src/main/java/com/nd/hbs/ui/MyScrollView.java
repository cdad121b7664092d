/*
 * ScrollView that never takes touch events away from its children. It still runs the base
 * interception logic so the base class keeps tracking the gesture, then returns false so each
 * touch reaches the child views.
 */
package com.nd.hbs.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	 private Context mcontext;

	    public MyScrollView(Context context) {
	        super(context);
	        this.mcontext = context;
	    }
	    

	    public MyScrollView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        this.mcontext = context;
	    }

	    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	        this.mcontext = context;
	    }
	    
	    @Override  
	    public boolean onInterceptTouchEvent(MotionEvent ev) {  
	    		super.onInterceptTouchEvent(ev); 
	    		return false;  
	    }  
}
