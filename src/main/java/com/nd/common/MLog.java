/*
 * Wraps android.util.Log, and each method passes its tag, message and optional throwable to the
 * Log call of the same level, but only while DEBUG_TRUE is set; as written, every call logs.
 */
package com.nd.common;

import android.util.Log;

/**
 * Log统一管理类
 */
public class MLog {
 
    /**
     * Setting this to false silences every method here at once.
     */
    private static final Boolean DEBUG_TRUE = true;

 
    public static void e(String tag, String msg) { // 错误信息
        if(DEBUG_TRUE){
        	Log.e(tag, msg);
        }
    }
 
    public static void e(String tag, String msg, Throwable e) { // 错误信息
        if(DEBUG_TRUE){
        	Log.e(tag, msg, e);
        }
    }
 
    public static void i(String tag, String msg) {// 一般信息
        if(DEBUG_TRUE){
        	Log.i(tag, msg);
        }
    }
    public static void i(String tag, String msg, Throwable e) {// 一般信息
        if(DEBUG_TRUE){
        	Log.i(tag, msg, e);
        }
    }
    
    public static void d(String tag, String msg) {// 调试信息
        if (DEBUG_TRUE){
        	Log.d(tag, msg);
        }
    }
    
    public static void v(String tag, String msg) {// 详细信息
        if (DEBUG_TRUE){
        	Log.v(tag, msg);
        }
    }
 
    public static void w(String tag, String msg) { // 警告信息
        if (DEBUG_TRUE){
        	Log.w(tag, msg);
        }
    }
 
    public static void w(String tag, String msg, Throwable e) { // 警告信息
        if (DEBUG_TRUE){
        	Log.w(tag, msg, e);
        }
    }
}
