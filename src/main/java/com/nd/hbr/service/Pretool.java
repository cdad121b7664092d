/*
 * Static fields share booking choices and account values across screens; clearHr resets the
 * booking choices but keeps IDCARD, PWD and isOrderListNeedReload.
 */
package com.nd.hbr.service;

import com.nd.hbs.en.DoctorEn;

import java.util.Date;

public class Pretool {
	public static DoctorEn doctorEn;
	public static Date date;
	public static Integer sched_name;
	public static Integer FromPLace;
	public static Boolean isOrderListNeedReload=false;
	public static String IDCARD;
	public static String PWD;
	
	public static String time;
	
	
	public static Boolean isNeedSsid; 
	public static void clearHr(){
		doctorEn=null;
		date=null;
		sched_name=null;
		isNeedSsid=null;
		FromPLace=null;
		time=null;
		
	}
}
