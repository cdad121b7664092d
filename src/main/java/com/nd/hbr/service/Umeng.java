/*
 * Reports errors to Umeng analytics by packing details into a map and sending its toString form
 * through MobclickAgent.reportError. reportError sends the error type plus a stack trace;
 * reportErrorHttp adds request and response details, the app version and device build fields.
 */
package com.nd.hbr.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.umeng.analytics.MobclickAgent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class Umeng {
	public final static String  HTTP_ERROR="HTTP_ERROR";
	 public final static String  UPDATEVERSION_ERROR="UPDATEVERSION_ERROR";
	public static void reportError(Context c,Throwable ex, String type){
		 
		String result="";
		 Map<String ,Object> maps=new HashMap<String ,Object>();
		 maps.put("ERROR_TYPE", type);
		
        if(ex!=null)
        {
        	
        	try {
       		  
        		Writer info = new StringWriter();  
        		
        		PrintWriter printWriter = new PrintWriter(info);  
        		// Prints the full trace, then appends each cause's trace by walking getCause until
        		// it returns null.
        		ex.printStackTrace(printWriter);  
        		
        		Throwable cause = ex.getCause();  
        		while (cause != null) {  
        			cause.printStackTrace(printWriter);  
        			cause = cause.getCause();  
        		}
        		
        		result = info.toString();  
        		printWriter.close();
        		
        		
        		maps.put("StackTrace", result);
        		
        		 
        	} catch (Exception e) { 
        		 
        		// If writing the trace fails, the report goes out with only the type; an Error is
        		// reported the same way and then rethrown.
        		MobclickAgent.reportError(c,maps.toString());
        		
        		return;
        	} catch (Throwable e) {
        		
        		MobclickAgent.reportError(c,maps.toString());
        		
        		throw e;
        	}
		}   
        
        
        MobclickAgent.reportError(c,maps.toString());
       
	}
	
	/**
	 * Unlike reportError, an Exception while writing the stack trace is ignored and the method
	 * goes on to add the HTTP and device fields.
	 */
	public static void reportErrorHttp(Throwable ex, HttpURLConnection conn,HashMap<String, String> requestHeader,String content ,Context c){
		
		String result="";
		
		Map<String ,Object> maps=new HashMap<String ,Object>();
			 
			  maps.put("ERROR_TYPE", HTTP_ERROR);
			 
			 if(ex!=null)
		        {
		        	
		        	try {
		       		  
		        		Writer info = new StringWriter();  
		        		
		        		PrintWriter printWriter = new PrintWriter(info);  
		        		ex.printStackTrace(printWriter);  
		        		
		        		Throwable cause = ex.getCause();  
		        		while (cause != null) {  
		        			cause.printStackTrace(printWriter);  
		        			cause = cause.getCause();  
		        		}
		        		
		        		result = info.toString();  
		        		printWriter.close();
		        		
		        		maps.put("StackTrace", result);
		        		 
		        	} catch (Exception e) { 
		        		
		        	} catch (Throwable e) {
		        		
		        		MobclickAgent.reportError(c,maps.toString());
		        		
		        		throw e;
		        	}
			}   
			
			// Fields are added in order; the first exception stops collection, and finally still
			// sends whatever was gathered, so a report goes out even when conn or requestHeader is
			// null.
			try{
				maps.put("H_URL", conn.getURL());
				maps.put("H_RequestMethod", conn.getRequestMethod());
				maps.put("H_RequestHeader", requestHeader.toString());
				maps.put("H_RequestContent", content);
				 
				maps.put("H_ResponseMessage", conn.getResponseMessage());
				// getResponseCode and getResponseMessage may read the response from the network if
				// it has not been read yet.
				maps.put("H_ResponseCode", conn.getResponseCode());
				
				PackageManager pm = c.getPackageManager();
				
				PackageInfo pi = pm.getPackageInfo(c.getPackageName(), PackageManager.GET_ACTIVITIES);
				if (pi != null) { 
					// A missing versionName is recorded as "not set".
					String versionName = pi.versionName == null ? "not set" : pi.versionName;
					 
					maps.put("VERSION_NAME", versionName);
					 
					maps.put("VERSION_CODE", pi.versionCode);
						
				} 

				// Android version
				
				 
				maps.put("BRAND", Build.BRAND);
				
				maps.put("MODEL", Build.MODEL);
				
				 
				maps.put("FINGERPRINT", Build.FINGERPRINT);
			
				 
				maps.put("SDK", Build.VERSION.SDK);
				
				 
				maps.put("SDK-RELEASE", Build.VERSION.RELEASE);
				
			}
			catch (Exception e) {
				
			}finally{
				 
				MobclickAgent.reportError(c,maps.toString());
				
				
			}
		 
		 
 	}
	 
	
}
