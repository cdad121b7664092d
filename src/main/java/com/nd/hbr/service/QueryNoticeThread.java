/*
 * Runs a loop that accepts a loopback connection on port 7777, reads JSON batches of notices and
 * posts each as a system notification. In each round, if the cached NOTICE_KEY value is "1", lines
 * are collected until a blank line or end of stream, parsed into NoticeEn items and sent one by
 * one to a Handler that builds the notification. Rounds are 60 seconds apart; stopCurrent ends the
 * loop by setting the flag, interrupting the sleep and closing the sockets.
 */
package com.nd.hbr.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.nd.common.MLog;
import com.nd.common.Result;
import com.nd.hbs.R;
import com.nd.hbs.en.NoticeEn;
import com.nd.hbs.indexActivity;
import com.nd.hbs.sqlite.cache.CacheContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class QueryNoticeThread extends Thread {
	
	private ServerSocket server;
	
	private Socket socket;
	
	private Context context;
	
	private Intent intent0;
	
	private NotificationManager notificationManager;
	
	private HttpSv httpHp;
	
	/**
	 * Points at the last constructed instance and is reset to null when run ends, letting callers
	 * find and stop the running thread.
	 */
	public static QueryNoticeThread current=null;
	
	private volatile boolean interrupt=false;
	
	private static List<Notification> notifications=new ArrayList<Notification>();
	
	public QueryNoticeThread(){}
	public QueryNoticeThread(Context context){
		this.context=context;
		this.notificationManager = (NotificationManager)this.context.getSystemService( android.content.Context.NOTIFICATION_SERVICE ) ;
		
		this.current=this;
		
		intent0=new Intent(context.getApplicationContext(), indexActivity.class); 
		
		httpHp=new HttpSv(this.context);
	}
	
	
     private String actionString="SysMsg/getsysmsg";
	
     /**
      * Created at field initialization, so it binds to the Looper of the thread running the
      * constructor; only message kind 0 produces a notification.
      */
     private Handler handler = new Handler(){ 
   		@Override
   		public void handleMessage(Message msg) { 
   			
   			 switch(msg.what){
   			       //查询提醒并显示
   			       case 0:
   			    	NoticeEn noticeEn=(NoticeEn)msg.obj;
   			    	
   			    	
   			        Notification notification=new Notification();
   			        
   			        notification.icon=R.drawable.ic_launcher_3;
   			         
   			        notification.tickerText=noticeEn.getMsgcontent();
   			        
   			        MLog.i("HYXLOG",noticeEn.getSysmsgid()+"提醒内容："+noticeEn.getMsgcontent());
   			        notification.defaults=Notification.DEFAULT_SOUND;
   			        
   			        intent0=new Intent(context.getApplicationContext(), indexActivity.class);
   			        intent0.putExtra("SYSMSGID", noticeEn.getSysmsgid());
   			        intent0.putExtra("SOURCE","NOTICE_SERVICE");
   			        // The notice id serves as both the PendingIntent request code and the
   			        // notification id under the "ND-HBS" tag, so a repeated id replaces the
   			        // earlier notification and its extras.
   			        PendingIntent pendingIntent=PendingIntent.getActivity(context.getApplicationContext(), noticeEn.getSysmsgid(), intent0, PendingIntent.FLAG_UPDATE_CURRENT);
   			        
   			        notification.setLatestEventInfo(context.getApplicationContext(), context.getResources().getString(R.string.app_name), noticeEn.getMsgcontent(), pendingIntent);
   			        
   			        notificationManager.notify("ND-HBS", noticeEn.getSysmsgid(), notification);
   			        
   			        break;   
   			 }
   			 
   			 // Holds the handler's thread for one second after each message, spacing consecutive
   			 // notifications.
   			 try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
   		}

     };

	@Override
	public void run() {
		
		try { 
			
			
			CacheContext cc=new CacheContext(context);
			
			TypeToken<List<NoticeEn>> typeToken=new  TypeToken<List<NoticeEn>>() {
			};
			
			
			
			// Only senders on this device may connect.
			server =new ServerSocket(7777, 50, InetAddress.getByName("127.0.0.1"));
				
			socket=server.accept();
			BufferedReader is= new BufferedReader (new InputStreamReader(socket.getInputStream())); 
				
			StringBuffer sBuffer=new StringBuffer();
			
			while(!interrupt) {
				
				String info="";
				
				// Lines are appended without separators, so a batch is the concatenation of its
				// lines up to the blank line.
				sBuffer.setLength(0);
				
				//如果提醒功能开启

				String sign =cc.get("NOTICE_KEY");
			    

				if(sign!=null&&sign.equals("1")){
					MLog.i("HYXLOG", "是否开启：是");
					while (true) { 
						
						info=is.readLine();
						
						// 空行或流结束时解析已收到的内容
						if(info==null||info.equals("")){
								Result<List<NoticeEn>> result=null;	 
							try {
								
								result=GsonSv.hbsJson(sBuffer.toString(), typeToken);
								
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if(result!=null&&result.getR()&&result.getT()!=null){
								List<NoticeEn> noticeEns=result.getT();
								MLog.i("HYXLOG","提醒条数："+noticeEns.size());
								for(NoticeEn noticeEn:noticeEns){
									Message message=new Message();
					   				 
					   				 // The notice's msgtype becomes the message kind, so only type
					   				 // 0 notices are shown.
					   				 message.what=noticeEn.getMsgtype();
					   				 
					   				 message.obj=noticeEn;
					   				 
					   				 handler.sendMessage(message);
								}
								
								
								
								// Either outcome ends the round after one batch; a later batch on
								// the same connection waits for the next round.
								break;
									
								 
							}else{
								MLog.i("HYXLOG", "提醒获取失败");
								break;
							}
								
							}
						 
						 sBuffer.append(info);
						
					}
					
				}else{
					MLog.i("HYXLOG", "是否开启：否");
				}
				
				// info is null only at end of stream, so the old socket is dropped and the loop
				// blocks for the next sender; when notices are off, info stays empty and the
				// connection is kept.
				if(info==null){
					is.close();
					socket.close();
					socket=server.accept();
					is=new BufferedReader(new InputStreamReader(socket.getInputStream()));
				}
				
				try {
					Thread.sleep(60000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			 
			}
			
			is.close();
			
			socket.close();
			 
		} catch (IOException e) {
			 
		   // An IOException, including the one raised when stopCurrent closes the socket during
		   // readLine or accept, ends the loop.
		   e.printStackTrace();
		} finally {
			try {
				if(socket!=null) socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if(server!=null) server.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		current=null;
	}
	
	
	public void stopCurrent(){
		this.interrupt=true;
		this.interrupt();
		// Closing the sockets ends a blocking accept or readLine.
		try {
			if(socket!=null) socket.close();
			if(server!=null) server.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void setLive(){
		this.interrupt=false;
	}

}
