/*
 * Runs the search overlay on an activity's main screen. init looks up the main-screen views,
 * inflates the search popup and the search-type popup layouts, and points their buttons at one
 * shared click listener. Tapping the search icon shows a dimmed backdrop and calls showSearch,
 * which opens a full-width popup at the top bar, resets the type to all, loads saved history and
 * raises the keyboard after a delay. The type button opens a second popup under itself; choosing
 * an entry sets the button label and the static search type shared by every SearchEditText. init
 * must run before any click or show method, because all of them read the views holder it fills.
 */
package com.nd.hbs.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.hbr.custom.HisListAdapter;
import com.nd.hbr.service.ApkSharedPreferences;
import com.nd.hbs.R;
import com.nd.hbs.em.SearchTypeEm;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainSearchNew {
	private Activity activity;
	/**
	 * Holder for every widget used here; it stays null until init runs with a non-null activity.
	 */
	private SearchViews views;
	/**
	 * 主界面控件
	 */
	final class SearchViews {
		LinearLayout ly_searchZz;
		RelativeLayout rly_main,rly_top;
		ScrollView sv_main;
		HScrollView hsv_hosp;
		GridView gv_hosp;
		ImageButton img_search,img_searchgo;
		/**
		 * Replaced on each showSearch with the history read from ApkSharedPreferences.
		 */
		List<String> hisList;
		View menuView,searchtypeView;//菜单 搜索类型
		LinearLayout ly_his; //历史记录父级布局
		/**
		 * Both popups are built again on every show call, so each field is null until its popup
		 * has been shown once.
		 */
		PopupWindow	menuPopupWindow,//顶部菜单
					searcPopupWindow;//点击切换搜索区域
		SearchEditText txt_search;//搜索框
		ListView lv_history;//历史记录
		TextView txt_close,txt_clear;//关闭，清空历史记录
		View ly_empty,ly_item_empty;//清空后的布局，无历史记录布局
		Button btn_searchtype,
			btn_all,//全站搜索
			btn_hosp,//医院搜索
			btn_sec,//科室搜索
			btn_doc;//医生搜索
	}

	
	public MainSearchNew(Activity activity){
		this.activity=activity;
	}
	
	/**
	 * When activity is null nothing is created, and views stays null.
	 */
	public void init(){
		if (this.activity != null) {
        	views=new SearchViews();
        	// These four come from the activity's own layout and can be null if that layout lacks
        	// them; the rest come from the two inflated layouts.
        	views.hsv_hosp=(HScrollView) this.activity.findViewById(R.id_main.hsv_hosp);
        	views.gv_hosp=(GridView) this.activity.findViewById(R.id_main.gv_hosp);
        	views.rly_top=(RelativeLayout) this.activity.findViewById(R.id_main.rly_top);
        	views.ly_searchZz=(LinearLayout) this.activity.findViewById(R.id_main.ly_searchZz);
        	
        	LayoutInflater mLayoutInfalter = LayoutInflater.from(this.activity);
            //搜索框菜单
            views.menuView = mLayoutInfalter.inflate(R.layout.search_new, null);
            views.ly_item_empty = (LinearLayout)views.menuView.findViewById(R.id_main.ly_item_empty);
            views.btn_searchtype = (Button)views.menuView.findViewById(R.id_main.btn_searchtype);
            views.txt_search = (SearchEditText)views.menuView.findViewById(R.id_main.txt_search);
            views.ly_his = (LinearLayout)views.menuView.findViewById(R.id_main.ly_his);
            views.ly_empty = (LinearLayout)views.menuView.findViewById(R.id_main.ly_empty);
            views.lv_history = (ListView)views.menuView.findViewById(R.id_main.lv_history);
            views.img_searchgo = (ImageButton)views.menuView.findViewById(R.id_main.img_searchgo);
            views.txt_clear = (TextView)views.menuView.findViewById(R.id_main.txt_clear);
            views.txt_close = (TextView)views.menuView.findViewById(R.id_main.txt_close);
            
            //搜索类型Popupwindow
            views.searchtypeView = mLayoutInfalter.inflate(R.layout.search_bar_type, null);
            views.btn_all = (Button)views.searchtypeView.findViewById(R.id_searchbar.btn_all);
            views.btn_hosp = (Button)views.searchtypeView.findViewById(R.id_searchbar.btn_hosp);
            views.btn_sec = (Button)views.searchtypeView.findViewById(R.id_searchbar.btn_sec);
            views.btn_doc = (Button)views.searchtypeView.findViewById(R.id_searchbar.btn_doc);
            
            //搜索类型事件绑定
            views.btn_doc.setOnClickListener(onClickListener); 
            views.btn_hosp.setOnClickListener(onClickListener); 
            views.btn_all.setOnClickListener(onClickListener); 
            views.btn_sec.setOnClickListener(onClickListener); 
            
            //搜索框元素事件绑定
            views.txt_close.setOnClickListener(onClickListener);
            views.txt_clear.setOnClickListener(onClickListener);
            views.ly_empty.setOnClickListener(onClickListener);
            views.btn_searchtype.setOnClickListener(onClickListener);
            views.img_searchgo.setOnClickListener(onClickListener);
             
    		// The search icon only gets its listener when the backdrop exists, so without
    		// ly_searchZz this class never opens its popups.
    		if(views.ly_searchZz != null){
    			// Alpha 135 of 255 makes the backdrop about 53% opaque.
    			views.ly_searchZz.getBackground().setAlpha(135);//设置背景色
    			
    			//搜索框弹出按钮事件
    			views.img_search = (ImageButton) this.activity.findViewById(R.id_main.img_search);
    			views.img_search.setOnClickListener(onClickListener);
    		}
        }
	}
	 /**
	  * One listener serves the buttons of both layouts and dispatches on the view id, which comes
	  * from either R.id_main or R.id_searchbar.
	  */
	 View.OnClickListener onClickListener=new View.OnClickListener(){
	    	@Override
		    public void onClick(View v) {
		    	switch(v.getId()){
		    	case R.id_main.img_searchgo:
		    		views.txt_search.search();//搜索方法
		    		break;
		    	case R.id_main.btn_searchtype://搜索类型
		    		showSearchType();
		    		break;
		    	
		    	// The four type cases run only from buttons inside searcPopupWindow, so that popup
		    	// has been created by showSearchType before they dismiss it.
		    	case R.id_searchbar.btn_all://搜索类型选择-全部
		    		views.btn_searchtype.setText("全部");//类型滑动框还原全部
		    		views.txt_search.searchTypeEm=SearchTypeEm.all;
		    		views.searcPopupWindow.dismiss();
		    		break;
		    	case R.id_searchbar.btn_hosp://搜索类型选择-医院
		    		views.btn_searchtype.setText("医院");
		    		views.txt_search.searchTypeEm=SearchTypeEm.hosp;
		    		views.searcPopupWindow.dismiss();
		    		break;
		    	case R.id_searchbar.btn_sec://搜索类型选择-科室
		    		views.btn_searchtype.setText("科室");
		    		views.txt_search.searchTypeEm=SearchTypeEm.sec;
		    		views.searcPopupWindow.dismiss();
		    		break;
		    	case R.id_searchbar.btn_doc://搜索类型选择-医生
		    		views.btn_searchtype.setText("医生");
		    		views.txt_search.searchTypeEm=SearchTypeEm.doc;
		    		views.searcPopupWindow.dismiss();
		    		break;
		    	// The backdrop is shown before the popup, and the popup's dismiss listener hides
		    	// it again.
		    	case R.id_main.img_search://弹出搜索框
		    		views.ly_searchZz.setVisibility(View.VISIBLE);
		    		showSearch();
		    		break;
	    		case R.id_main.ly_empty://空背景，点击搜索框消失
	    			try
	    			{
	    				//若无view则执行下面方法会报错
	    				views.menuPopupWindow.dismiss();
	    			}
	    			catch(Exception ex)
	    			{}
	    			break;
	    		case R.id_main.txt_close://点击关闭，收缩历史记录
	    			views.ly_his.setVisibility(View.GONE);
	    			break;
	    		// Clears stored history, then installs an adapter over a new empty list and shows
	    		// the empty placeholder; ly_his keeps its current visibility.
	    		case R.id_main.txt_clear://点击清空历史记录
	    			ApkSharedPreferences db=new ApkSharedPreferences(activity);
	            	db.clearSearchHis();
	            	
	            	List<String> hisList=new ArrayList<String>();
	          		HisListAdapter hisListAdapter=new HisListAdapter(activity,hisList,views.txt_search);
	      			views.lv_history.setAdapter(hisListAdapter);
	            	views.ly_item_empty.setVisibility(View.VISIBLE);
		    	}
		    }
	    };
	    
	    
	    /**
	     * 搜索框类型Popwindow
	     */
	    public void showSearchType(){
	    	// Anchors the popup at the type button's left edge, just below it: a button at screen
	    	// (40, 300) with height 60 gives a popup at (40, 360). Any exception is swallowed.
	    	try
	    	{
		    	//判断是否存在
		    	if(views.ly_searchZz!=null){
			    	
			        views.searcPopupWindow = new PopupWindow(views.searchtypeView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		            // 设置按钮可点击
			        views.searcPopupWindow.setFocusable(true);
			        views.searcPopupWindow.setOutsideTouchable(true);//设置这个参数点击菜单意外的地方POPUPWINDOW会消失
			        views.searcPopupWindow.update();
			        // A transparent background is set so that touches outside the popup dismiss
			        // it.
			        views.searcPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
			        // 动画效果
			        views.searcPopupWindow.setAnimationStyle(R.style.PopupTypeScaleAnimation);
			        
			        //获取屏幕坐标
			        int[] location = new int[2];
			        views.btn_searchtype.getLocationOnScreen(location);
			        views.searcPopupWindow.showAtLocation(activity.getWindow().getDecorView().findViewById(android.R.id.content).getRootView(), Gravity.NO_GRAVITY, location[0], location[1]+views.btn_searchtype.getHeight()); 

		        }	    	 
	    	}
	    	catch(Exception ex)
	    	{
	    		
	    	}
	    } 
	    
	    /**
	     * 搜索框Popwindow
	     */
	    public void showSearch(){
	    	// Each call builds a new popup, resets the search state and reloads history;
	    	// exceptions are swallowed, so a failure leaves the overlay partly set up.
	    	try{
		    	//判断是否存在
		    	if(views.ly_searchZz!=null){
		    		 // Focus moves to the hospital grid first so that the text field does not hold
		    		 // focus before the popup opens.
		    		 if(views.gv_hosp!=null){
				    		//去掉文本框焦点转移到gv_hosp医院列表
					    	views.gv_hosp.requestFocus();
				    	}
		    		//弹出搜索菜单框
		    		views.menuPopupWindow = new PopupWindow(views.menuView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		            // 设置按钮可点击
		    		views.menuPopupWindow.setFocusable(true);
		    		views.menuPopupWindow.setOutsideTouchable(true);//设置这个参数点击菜单意外的地方POPUPWINDOW会消失
			        views.menuPopupWindow.update();
		    		views.menuPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
			        // 动画效果
			        views.menuPopupWindow.setAnimationStyle(R.style.PopupScaleAnimation);

			        
			        //获取屏幕坐标
			        int[] location = new int[2];
			        // Only the y coordinate is used; x is fixed at 0 so the full-width popup
			        // starts at the screen's left edge.
			        views.rly_top.getLocationOnScreen(location);
			        //屏幕类型区别处理
			        if(views.gv_hosp!=null&&views.gv_hosp.getCount()>0){
			        	views.menuPopupWindow.showAtLocation(activity.getWindow().getDecorView().findViewById(android.R.id.content).getRootView(), Gravity.NO_GRAVITY, 0, location[1]);   
	 		         }else{
	 		        	views.menuPopupWindow.showAtLocation(activity.getWindow().getDecorView().findViewById(android.R.id.content).getRootView(), Gravity.TOP, 0, location[1]);  
	 		        }
		    		
		    		views.txt_search.setFocusable(true);
		    		views.txt_search.setFocusableInTouchMode(true);
		    		views.txt_search.requestFocus();
		    		// The type is reset on every open, so a type picked earlier does not carry
		    		// over.
		    		views.txt_search.searchTypeEm=SearchTypeEm.all;//换成默认搜索类型---全部
		    		views.btn_searchtype.setText("全部");
		    		
		    		//加载搜索列表信息
		    		views.hisList=new ApkSharedPreferences(activity).getSearchHis();
		 			HisListAdapter hisListAdapter=new HisListAdapter(activity,views.hisList,views.txt_search);
		 			views.lv_history.setAdapter(hisListAdapter);
		 			views.lv_history.setSelector(new ColorDrawable(0));
		 			views.lv_history.setVisibility(View.VISIBLE);
		 			//是否显示历史记录
		 			if(views.hisList.size()<=0){
		 				views.ly_his.setVisibility(View.GONE);
		 				views.ly_item_empty.setVisibility(View.VISIBLE);
		 			}else{
		 				views.ly_his.setVisibility(View.VISIBLE);
		 				views.ly_item_empty.setVisibility(View.GONE);
		 			}
		    		
		    		//菜单消失时隐藏键盘
		    		final InputMethodManager imm = (InputMethodManager) views.txt_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		    		views.menuPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
		    		    @Override
		                public void onDismiss() {
		        			// The keyboard and the backdrop are hidden together, and only when the
		        			// input service was found.
		        			if(imm!=null){ 
		        				imm.hideSoftInputFromWindow(views.txt_search.getWindowToken(), 0);
		        				 views.ly_searchZz.setVisibility(View.GONE);
		        			}
		            }});
		    		
		    		//绑定搜索事件
		    		views.txt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    	        @Override
		    	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    	        	switch (actionId) {

		    	                case EditorInfo.IME_ACTION_SEARCH:
		    	                	views.txt_search.search();
		    	                	break;
		    	                default:
		    	                	break;
		    				}
		    	            return false;
		    	        }
		    	    });
		    		//延时弹出键盘
		    		final Timer timer = new Timer();
		 	        timer.schedule(new TimerTask() {
		 	          public void run() {
		 	        	 imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		 	        	 timer.cancel();
		 	          }
		 	        }, 350);
		    		
		    	}
	    	}catch(Exception ex){
	    		
	    		
	    	}
	    }
	   
}
