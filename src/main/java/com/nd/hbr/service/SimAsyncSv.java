/*
 * Runs one background load with a full-screen loader: AsyncInit posts LOADING, calls IinitData on
 * a new thread, then posts LOADED with its status, and the handler hides the loader and calls
 * IinitOkUi on OK or IinitErrorUi on ERROE. Unlike the paging helper it keeps no page state, and
 * isLoading is its only guard against overlapping runs.
 */
package com.nd.hbr.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nd.common.Result;
import com.nd.hbs.ui.Loading;

public class SimAsyncSv
{
	public static final int  LOADING=31; 
	public static final int  ERROE=32; 
	public static final int  OK=34;
	public static final int  LOADED=35;
	
	public  Boolean isLoading=false;
	
	Context c;
	
	public Loading firstloadingUi=null;
	public ISimMethod iInitMethod;
	
	public SimAsyncSv(Activity c)
	{
		this.c=c;
		firstloadingUi=new Loading(c);
	}
	public SimAsyncSv(Activity c,View v)
	{
		this.c=c;
		firstloadingUi=new Loading(v);
	}


	
	
	public SimAsyncSv setShowLoadStr(Boolean isShow)
	{
		firstloadingUi.setShowLoadStr(isShow);
		return this;
	}
	public SimAsyncSv setLoadStr(String txt)
	{
		firstloadingUi.setLoadStr(txt);
		return this;
	}
	
	
	public SimAsyncSv setIMethod(ISimMethod iInitMethod){
		this.iInitMethod=iInitMethod;
		return this;
	}
	
	public void AsyncInit() 
	{ 


		// A second call while a load is running is ignored; isLoading is cleared on the worker
		// right after IinitData returns.
		if( isLoading)
			return; 
		isLoading=true;
		
		
		
		 // Binds to the calling thread's Looper, so call AsyncInit from the UI thread; setIMethod
		 // must come first since the worker calls iInitMethod directly.
		 final Handler handler = new Handler() {
          	public void handleMessage(Message msg) {
          		switch (msg.what) {
          	
          		case  LOADING:
          				firstloadingUi.Loading();  
					break;
          		case LOADED:
          			Result<Integer> r=(Result<Integer>)msg.obj; 
          			firstloadingUi.hide();	
      			
          			// Statuses other than OK and ERROE only hide the loader.
          			if(r.getT().intValue()==OK)
          			{ 
      					if(iInitMethod!=null){
      						iInitMethod.IinitOkUi();
      					}
          			}
          			if(r.getT().intValue()==ERROE){
          				
          				if(iInitMethod!=null){
          					iInitMethod.IinitErrorUi(r);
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
	        			Result<Integer> r = iInitMethod.IinitData();
	        			 isLoading=false;
	        		    Message msg2 = handler.obtainMessage(); 
	        		    msg2.obj=r; 
	        		    msg2.what= LOADED;
	        		    handler.sendMessage(msg2); 
				 
			  
			}
		};
		new Thread(runnable).start();
	}
	
	
	
	public interface ISimMethod{
		
		
		Result<Integer> IinitData(); 
		void IinitOkUi();
		void IinitErrorUi(Result<Integer> r);
	}
	 
}
