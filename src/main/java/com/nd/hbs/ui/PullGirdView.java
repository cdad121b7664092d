/*
 * Grid of appointment number cells backed by a PreOrderNumbersAdapter, with single selection.
 * SelectedView(point) takes the adapter item at that position, returns the previously chosen cell
 * to light green with gray text, paints the new cell blue with white text, and records its text
 * view and the item's te flag. It shows a toast when that flag is set. getSelectedView and isTe
 * expose that state, and every method that reads the adapter casts it to PreOrderNumbersAdapter.
 */
package com.nd.hbs.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.hbr.custom.PreOrderNumbersAdapter;
import com.nd.hbs.R;

/**
 * 预约号列表
 */
public class PullGirdView extends GridView implements AbsListView.OnScrollListener {
	/**
	 * Null until the first SelectedView call.
	 */
	private TextView selected = null;//用于记录选中的文本
	/** 用于记录是否为特诊号 */
	private boolean special=false;
	private Context context;
	public PullGirdView(Context context) {
		super(context);
		this.context=context;
	}
	 public PullGirdView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        this.context=context;
	    }
    /**
     * 触摸事件
     */
    @Override
	public boolean onTouchEvent(MotionEvent event){
		final int action = event.getAction();
		//预约号列表
		PreOrderNumbersAdapter adapter = (PreOrderNumbersAdapter)getAdapter();
		switch(action){
		case MotionEvent.ACTION_DOWN: 
			//按下
			break;
			
		case MotionEvent.ACTION_UP:
			break;
		}
		return super.onTouchEvent(event);
	}
    
    /**
     * 选择预约号时间
     * @param point 选中的项目索引
     */
    public void SelectedView(int point){
    	//变成选中状态的时候
    	//背景需要添加颜色显示
		PreOrderNumbersAdapter pna = (PreOrderNumbersAdapter)getAdapter();
		//item的每个VIEW
		PreOrderNumbersAdapter.Item item = (PreOrderNumbersAdapter.Item) pna.getItem(point);
		RelativeLayout rlLayout = item.view;
		// Reads the cell's first child as the TextView to recolour.
		TextView view = (TextView) rlLayout.getChildAt(0);
		// Only one cell stays highlighted: the previous cell is found through its text view's
		// parent layout.
		if(selected!=null){
			//如果不为空，则将上次的view进行改变，同时将当前view变为目标颜色
			((RelativeLayout)selected.getParent()).setBackgroundColor(context.getResources().getColor(R.color.light_green));
			selected.setTextColor(context.getResources().getColor(R.color.gray));
		}
        //设置点击背景颜色
		rlLayout.setBackgroundColor(context.getResources().getColor(R.color.middle_blue));
		//设置点击文字颜色
		view.setTextColor(context.getResources().getColor(R.color.white));
		selected = view;
		special = item.te;
		if(isTe()){
			Toast.makeText(context, "特诊号，需额外收费50元", Toast.LENGTH_SHORT).show();
		}
    }
    /**
     * Returns the recorded TextView rather than the base grid's selected cell, and null before any
     * selection.
     */
    @Override
	public View getSelectedView() {
		return selected;
	}

    /**
     * 用于记录是否为特诊号
     */
	public boolean isTe() {
		return special;
	}

	/**
	 * 获取默认选择位置
	 */
	public int getAppointPosition(){
		// The default position comes entirely from the adapter.
		PreOrderNumbersAdapter pna = (PreOrderNumbersAdapter)getAdapter();
		return pna.getAppointPosition();
	}
	
	/**
	 * Both scroll callbacks are empty.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	
}
