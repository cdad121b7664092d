/*
 * EditText with a clear icon that also starts a search. onTextChanged shows the search_del icon on
 * the right while text is present and removes it when the text is empty. setCompoundDrawables
 * records that icon, and onTouchEvent treats touches near the right edge as taps on it, cancelling
 * them and clearing the text on release. search() saves the text to history and starts
 * Search_ActivityGroup with the text and the search type as extras. The type is static, so one
 * value is shared by every instance.
 */
package com.nd.hbs.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.nd.common.StringHp;
import com.nd.hbr.service.ApkSharedPreferences;
import com.nd.hbs.R;
import com.nd.hbs.Search_ActivityGroup;
import com.nd.hbs.em.SearchTypeEm;

public class SearchEditText extends EditText {
	/**
	 * 解析跳转数据源的key
	 */
	public static String EXTRA_NAME="searchtxt";
	/**
	 * 跳转过去的搜索类型
	 */
	public static String SEARCH_TYPE="SEARCH_TYPE";
	/**
	 * Static, so setting it through any instance, as MainSearchNew does, changes it for all
	 * instances.
	 */
	public static SearchTypeEm searchTypeEm=SearchTypeEm.all;
	/**
	 * 记录搜索状态的定值,默认0,全部
	 */
	public static int CHOOSE_TYPE=0;
	private Context context;//上下文
	// 删除图片
	private Drawable dRight;
	// 删除图片范围
	private Rect rBounds;
	/**
	 * Evaluated during construction, before layout, so it holds 0.
	 */
	int height = getHeight();	
	public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
	}
	
	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;

	}
	
	public SearchEditText(Context context) {
		super(context);
		this.context=context;
	}
	
	@Override
	public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		// dRight keeps the last non-null icon even after the icon is removed, so the hit test in
		// onTouchEvent continues to use that icon's bounds.
		if (right != null) {
			dRight = right;
		}
		super.setCompoundDrawables(left, top, right, bottom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dRight != null) {
			rBounds = dRight.getBounds();
			final int x = (int) event.getX();
			final int y = (int) event.getY();
			// The hit area runs from the width minus the icon width, right padding and 15 px, up
			// to the full width: width 400, icon 30 and padding 10 give x from 345 to 400.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 点击到删除图片
				if ((x >= (getWidth() - rBounds.width() - getPaddingRight()-15))
						&&(x <= (getWidth() ))//截取到文本框边界
						&&(y >= getPaddingTop())&& (y <= getHeight())) {
					event.setAction(MotionEvent.ACTION_CANCEL);
				}
				break;
			case MotionEvent.ACTION_UP:
				if ((x >= (getWidth() - rBounds.width() - getPaddingRight()-15))
						&&(x <= (getWidth() ))//截取到文本框边界
						&&(y >= getPaddingTop())&& (y <= getHeight())) {
					// The release becomes a cancel so the base class handles no tap there, then
					// the text is cleared.
					event.setAction(MotionEvent.ACTION_CANCEL);
					this.setText("");// 置空
				}
				break;
			default:
					break;
			}
		}
		return super.onTouchEvent(event);
	}
	public void search(){
		String txtString=StringHp.nullToString(this.getText().toString());
		// An empty entry does nothing: no history entry and no activity start.
		if(!txtString.equals("")){
			Intent intent = new Intent();
			intent.setClass(context, Search_ActivityGroup.class);
			intent.putExtra(EXTRA_NAME,txtString);
			intent.putExtra(SEARCH_TYPE,searchTypeEm);
			ApkSharedPreferences db=new ApkSharedPreferences(getContext());
	        // The text is saved to history before the activity starts, so the next popup shows it.
	        db.setSearchHis(txtString);
			context.startActivity(intent);
		}
	}
	@Override
	public boolean dispatchUnhandledMove(View focused, int direction) {
		return super.dispatchUnhandledMove(focused, direction);
	}
	@Override
	protected void finalize() throws Throwable {
		// Clears the icon and its bounds before the base finalizer runs.
		dRight=null;
		rBounds=null;
		super.finalize();
	}
	
	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		if (text.length() > 0) {
			// A new icon is loaded on every text change, sized to its minimum width and height,
			// and passed through setCompoundDrawables so dRight is updated.
			Drawable dRightT = getContext().getResources().getDrawable(R.drawable.search_del);
			dRightT.setBounds(0, 0, dRightT.getMinimumWidth(),dRightT.getMinimumHeight());
			this.setCompoundDrawables(null, null, dRightT, null);
		} else {
			this.setCompoundDrawables(null, null, null, null);
		}
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}


}
