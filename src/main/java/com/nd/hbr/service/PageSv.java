/*
 * Drives paged loading of a ListView: a caller configures it through chained setters, supplies an
 * IPageMethod that fetches one page, and calls AsyncInit for the first page and again for each
 * next one. A worker thread posts LOADING, runs IinitPage, then posts LOADED with its status code,
 * and a Handler on the caller's thread switches between the full-screen loader, the footer loader
 * and the list itself. The flags loadEnd, isLoading, isFirstLoading and lViewLoadError are shared
 * by these paths and decide whether a load may start and which loader shows its state.
 */
package com.nd.hbr.service;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.nd.common.Result;
import com.nd.hbs.ui.LoadMoreUi;
import com.nd.hbs.ui.Loading;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页控制 
 *
 * @param <T> 返回List 
 * @param <K> 适配器
 */
public class PageSv<T,K> 
{
	/**
	 * Message kinds posted to the handler (LOADING, LOADED) and the page status codes IinitPage
	 * must return (OK, ERROE, NOTHING); any other status only hides both loaders.
	 */
	public static final int  LOADING=31; 
	public static final int  ERROE=32; 
	public static final int  NOTHING=33;
	public static final int  OK=34;
	public static final int  LOADED=35;
	
	public List<T> data=new ArrayList<T>();
	public  K adapter;
	/**
	 * Nothing in this class advances page or sets loadEnd except the setters, so the IPageMethod
	 * must keep them current.
	 */
	public int rows=15;
	public int page=1;
	public int total=0;
	public Boolean loadEnd=false;
	public Boolean isLoading=false;
	public Boolean isFirstLoading=true;
	public Boolean lViewLoadError=false;

	
	Context c;
	public LoadMoreUi loadMoreUi=null;
	public Loading firstloadingUi=null;
	public ListView lView;
	public IPageMethod iPageMethod;
	public IPageUiMethod iPageUiMethod;
	public View contentView;
	
	public PageSv(Activity c)
	{
		this.c=c;
		//自动加载UI模块
		loadMoreUi=new LoadMoreUi(c);
		//全屏加载提示模块
		firstloadingUi=new Loading(c);
		firstloadingUi.setShowLoadStr(true);
	}
	public PageSv(Activity c,View v)
	{
		this.c=c;
		//自动加载UI模块
		loadMoreUi=new LoadMoreUi(c);
		//全屏加载提示模块
		firstloadingUi=new Loading(v);
		firstloadingUi.setShowLoadStr(true);
	}
	public PageSv<T,K> setContentView(View view)
	{
		// 8 is View.GONE, so the content stays hidden until the first page loads OK.
		view.setVisibility(8);
		this.contentView=view;
		return  this;
	}
	
	
	public PageSv<T,K> setRows(int rows)
	{
		this.rows=rows;
		return this;
	}
	public PageSv<T,K> setPage(int page)
	{
		this.page=page;
		return this;
	}
	
	
	
	public PageSv<T,K> setLoadingView(View v)
	{
		firstloadingUi=new Loading(v);
		
		return this;
	}
	
	
	public PageSv<T,K> setTotal(int total)
	{
		this.total=total;
		return this;
	}
	public PageSv<T,K> setLoadEnd(Boolean loadEnd)
	{
		this.loadEnd=loadEnd;
		return this;
	}
	public PageSv<T,K> setIsLoading(Boolean isLoading)
	{
		this.isLoading=isLoading;
		return this;
	}
	public PageSv<T,K> setLViewLoadError(Boolean lViewLoadError)
	{
		this.lViewLoadError=lViewLoadError;
		return this;
	}
	public PageSv<T,K> setIsFirstLoading(Boolean isFirstLoading)
	{
		this.isFirstLoading=isFirstLoading;
		return this;
	}
	public PageSv<T,K> setLView(ListView lView)
	{
		this.lView=lView;
		// Adds the footer loader and hides the list; call this before AsyncInit, whose handler
		// shows, hides and edits the footer of lView.
		this.lView.addFooterView(loadMoreUi.g.loadView);
		this.lView.setSelector(new ColorDrawable(0));
		this.lView.setVisibility(View.GONE);
		return this;
	}
	/**
	 * 出错提示文字
	 */
	public PageSv<T,K> setFirstLoadingErrorTxt(String txt)
	{
		firstloadingUi.setErrorTxt(txt);
		return this;
	}
	public PageSv<T,K> setFirstLoadingNothingTxt(String txt)
	{
		firstloadingUi.setNothingTxt(txt);
		return this;
	}
	public PageSv<T,K> setShowFirstLoadStr(Boolean isShow)
	{
		firstloadingUi.setShowLoadStr(isShow);
		return this;
	}
	public PageSv<T,K> setFirstLoadingStr(String txt)
	{
		firstloadingUi.setLoadStr(txt);
		return this;
	}
	public PageSv<T,K> setIPageUiMethod(IPageUiMethod iPageUiMethod){
		this.iPageUiMethod=iPageUiMethod;
		return this;
	}
	public PageSv<T,K> setIPageMethod(IPageMethod iPageMethod){
		this.iPageMethod=iPageMethod;
		return this;
	}
	

    
	/**
	 * 
	 * @param isAuto 是否为自动加载下一页
	 */
	public void AsyncInit(final Boolean isAuto) 
	{
		// Skips when the end was reached, a load is in flight, or this is an automatic scroll load
		// after a failed one; a manual retry passes false and so gets past an earlier error.
		if((isAuto&&lViewLoadError)||loadEnd||isLoading)
			return;
		isLoading=true;
		
		if(isFirstLoading)
		{
			if(iPageMethod!=null)
				iPageMethod.IinitUi();
		}
		
		 // The no-argument Handler binds to the calling thread's Looper, so AsyncInit must run on
		 // a thread that has one, normally the UI thread.
		 final Handler handler = new Handler() {
           	public void handleMessage(Message msg) {
           		switch (msg.what) {
           	
           		case  LOADING:
           			if (isFirstLoading) {
           				firstloadingUi.Loading(); 
           				lView.setVisibility(View.GONE);
           			} else {
           				loadMoreUi.loading();
           			}
					break;
           		case LOADED:
           			Result<Integer> r=(Result<Integer>)msg.obj;
           			
           			loadMoreUi.hide();
           			firstloadingUi.hide();	
           		
           			if(r.getT().intValue()==OK)
           			{
           				setLViewLoadError(false);
    					setIsFirstLoading(false);
    					lView.setVisibility(View.VISIBLE);
    					if(contentView!=null)
    						contentView.setVisibility(View.VISIBLE);
    					// Once loadEnd is set, the footer is removed for good after the next OK
    					// result.
    					if(loadEnd==true)
    					{
    						lView.removeFooterView(loadMoreUi.g.loadView);
    					}
    					if(iPageMethod!=null){
    						iPageMethod.IinitOk();
    					}
           			}
           			if(r.getT().intValue()==ERROE)
           			{
           				
           				if(isFirstLoading)
           				{
           					firstloadingUi.error(new Loading.ILoading() {
									@Override
									public void reload() { 
										if(iPageMethod!=null){
											AsyncInit(false);
										}
									}
								});
           				}else
           				{
           					
           					loadMoreUi.error(new LoadMoreUi.Iloadmore() {
									@Override
									public void reload() { 
										if(iPageMethod!=null){
											AsyncInit(false);
										}
									}
								
								});
           					// Blocks further automatic loads until the user taps the footer retry,
           					// which calls AsyncInit(false).
           					setLViewLoadError(true);
           				}
           				
           				if(iPageUiMethod!=null){
           					iPageUiMethod.IinitErrorUi(r);
       					}
           				
           			}
           			if(r.getT().intValue()==NOTHING)
					{
           				
           				if(isFirstLoading)
           				{
           					firstloadingUi.nothing();
           				}else
           				{
           					loadMoreUi.hide();
           				}
           				
						// An empty page ends first-load mode just as OK does, but leaves the list
						// hidden.
						setIsFirstLoading(false);
						if(iPageUiMethod!=null){
							iPageUiMethod.IinitNothingUi();
						}
					}
           			break;
           		
				}
            }
           };
          Runnable runnable=new Runnable() {
			
			@Override
			public void run() {
				
				        Message msg = handler.obtainMessage();
	        		    msg.what= LOADING;
	        		    handler.sendMessage(msg); 
	        		      isLoading=true;
	        			Result<Integer> r = iPageMethod.IinitPage();
	        			 // isLoading is cleared on the worker before LOADED is handled, so a new
	        			 // load can start while the UI still shows the previous state.
	        			 isLoading=false;
	        		    Message msg2 = handler.obtainMessage(); 
	        		    msg2.obj=r; 
	        		    msg2.what= LOADED;
	        		    handler.sendMessage(msg2); 
				 
			  
			}
		};
		new Thread(runnable).start();
	}
	
	
	public interface IPageMethod{
		
		void IinitUi();
		Result<Integer> IinitPage();
		void IinitOk();
	}
	public interface IPageUiMethod{
		void IinitErrorUi(Result<Integer> r);
		void IinitNothingUi();
	}
}
