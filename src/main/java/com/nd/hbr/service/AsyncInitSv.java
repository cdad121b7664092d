/*
 * Runs a screen's data loading on a worker thread and switches between loading, content, error and
 * empty views on the UI thread. Callers chain the setters, supply an IinitMethod, then call
 * AsyncInit. IinitData returns a Result whose value, OK, ERROE or NOTHING, selects which UI
 * callback runs.
 */
package com.nd.hbr.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nd.common.Result;
import com.nd.hbs.ui.Loading;

public class AsyncInitSv {
	/**
	 * LOADING and LOADED are message codes, while OK, ERROE and NOTHING are result codes returned
	 * by IinitData.
	 */
	public static final int LOADING=31;
	public static final int ERROE=32;
	public static final int NOTHING=33;
	public static final int OK=34;
	public static final int LOADED=35;
	public static final int TOAST=36;
	

	public Loading firstloadingUi;// 加载页面提示
	public View contentView;

	public IinitMethod iInitMethod;

	Context c;
	public Boolean isLoading = false;

	public AsyncInitSv(Activity context) {		
		this.c = context;		
		firstloadingUi = new Loading(context);
		firstloadingUi.setShowLoadStr(true);
	}
	
	public AsyncInitSv setIPageMethod(IinitMethod iInitMethod) {
		this.iInitMethod = iInitMethod;
		return this;
	}

	/**
	 * The content view stays hidden until a load returns OK.
	 */
	public AsyncInitSv setContentView(View view){
		view.setVisibility(View.GONE);
		contentView = view;
		
		return this;
	}
	public AsyncInitSv  setErrorTxt(String text){
		firstloadingUi.setErrorTxt(text);
		return this;
	}
	public AsyncInitSv setNothingTxt(String text){
		firstloadingUi.setNothingTxt(text);
		return this;
	}
	
	public AsyncInitSv setShowLoadStr(Boolean isShow){
		 firstloadingUi.setShowLoadStr(isShow); 
		 return this;
	}
	
	public AsyncInitSv setLoadStr(String text){
		 
		firstloadingUi.setLoadStr(text);
		return this;
	}
	

	public interface IinitMethod {
		void IinitOkUi();
		void IinitErrorUi(Result<Integer> r);
		void IinitNothingUi();
		Result<Integer> IinitData();
	}
	/**
	 * isLoading blocks a second load while one is running. It is cleared on the worker before
	 * LOADED is posted, so the error view's reload can start a new load. iInitMethod must be set
	 * first, because the worker calls IinitData without a null check.
	 */
	public void AsyncInit() {				
		
		if (!isLoading) {
			isLoading = true;
			final Result<Integer> r=new Result<Integer>();		
			// Created on the calling thread, so AsyncInit must be called from a Looper thread such
			// as the UI thread.
			final Handler handler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					switch(msg.what){					
					case LOADING:
						firstloadingUi.Loading();
						break;						
					case LOADED:	
						Result<Integer> r =(Result<Integer>) msg.obj;
						firstloadingUi.hide();						
						// A result code other than OK, ERROE or NOTHING only hides the loading
						// view.
						if(r.getT()==OK){							
							if(iInitMethod!=null){
								iInitMethod.IinitOkUi();
							}
							if(contentView != null){
								contentView.setVisibility(View.VISIBLE);
							}
							
						}
						if(r.getT()==ERROE){
							firstloadingUi.error( new  Loading.ILoading() {									
									@Override
									public void reload() {
										AsyncInit();
									}
								});
							if(iInitMethod!=null){
								iInitMethod.IinitErrorUi(r);
							}
						}
						
						if(r.getT()==NOTHING){							
							firstloadingUi.nothing();
							if(iInitMethod!=null){
								iInitMethod.IinitNothingUi();
							}
						}
					}
				}
			};
			
			Runnable runnable=new Runnable(){
				@Override
				public void run() {					
					 
					Message msg = handler.obtainMessage();					
					msg.what = LOADING;
					handler.sendMessage(msg);
					
					isLoading = true;	
					Result<Integer> r = iInitMethod.IinitData();					
					isLoading = false;
					Message msg1 = handler.obtainMessage();	
					msg1.obj = r;
					msg1.what = LOADED;
					handler.sendMessage(msg1);
				} 
			};
			
			new Thread(runnable).start();
		}
		
	}
}
