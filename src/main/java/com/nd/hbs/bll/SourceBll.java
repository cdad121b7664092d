/*
 * Queries the appointment-slot (source) endpoints for collected slots, a doctor's slot list, a
 * doctor's booking note, per-day slot counts and time lists for a specialty. Convenience overloads
 * derive a date window from the server date held in AppParam. They then delegate to overloads that
 * format dates as yyyy-MM-dd and send the request through HttpSv. GetSourceList, GetDoctorDateNums
 * and GetSourceTimeList send a null date as an empty string.
 */
package com.nd.hbs.bll;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.nd.common.DateHp;
import com.nd.common.Result;
import com.nd.hbr.service.AppParam;
import com.nd.hbr.service.HttpSv;
import com.nd.hbs.em.FjCityEm;
import com.nd.hbs.en.NoteEn;
import com.nd.hbs.en.SourceEn;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 挂号分类Api处理类
 * */
public class SourceBll {
	
	public final String ACTION="source";
	
	private Context c;
	public SourceBll(Context c){
		this.c=c;
	}
	
	/**
	 * bookdate is formatted directly, so it must not be null. A null fjCityEm sends an empty
	 * city_code instead of an EnumBll lookup.
	 */
	public Result<List<SourceEn>> GetSourceCollect(FjCityEm fjCityEm, 
			String hosp_Id,String doctor_id,String specialty_id,Date bookdate,Integer booktype)
	{
		HashMap<String, Object> p = new HashMap<String, Object>();
		
		SimpleDateFormat sdfTimn=new SimpleDateFormat("yyyy-MM-dd");
		
		String city_code=fjCityEm==null?"":EnumBll.GetCityCode(fjCityEm);
		
		p.put("city_code", city_code);
		
		p.put("hosp_id", hosp_Id);
		p.put("doctor_id", doctor_id);
		p.put("specialty_id", specialty_id);
		
		p.put("type", booktype);
		p.put("book_date",sdfTimn.format(bookdate));
		
		TypeToken<List<SourceEn>> typeToken = new TypeToken<List<SourceEn>>() {};
		HttpSv httpHp=new HttpSv(c);
		String action=ACTION+"/getsourcecollectlist";
		return httpHp.HbsGet(typeToken,action,p);
	}
	
	
	/**
	 * Asks for every slot of the doctor with no hospital, specialty or date limits. The ids are
	 * empty, both dates go out as empty strings and sched_name is 0.
	 */
	public Result<List<SourceEn>> GetSourceList(String doctor_id)
	{
		return GetSourceList("",doctor_id,"",null,null, 0);
	}

	//第一个医生排班 间隔为从服务器端取时间向后取的天数
	public Result<List<SourceEn>> GetSourceList(String doctor_id,Date bookdate,int sched_name)
	{
		
		Date startDate,endDate;
		
		AppParam appParam=(AppParam)c.getApplicationContext();
		
		// The default window runs for seven days starting the day after the server date. For a
		// server date of the 10th, it covers the 11th through the 17th.
		startDate=DateHp.addDate(appParam.getServerDate(),1);
		endDate=DateHp.addDate(startDate,6);
		
		// A given bookdate narrows the window to that single day.
		if(bookdate!=null)
		{
			startDate=bookdate;
			endDate=bookdate;
			return GetSourceList("",doctor_id,"",startDate,endDate,sched_name);
			
		}
		else
		{
			return GetSourceList("",doctor_id,"",startDate,endDate,sched_name);
		}
	}
	
	/**
	 * 取医生的预约分类
	 * @param doctor_id
	 */
	public Result<NoteEn> GetSourceNote(String doctor_id)
	{
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("doctor_id", doctor_id);
		
		HttpSv httpHp=new HttpSv(c);
		String action="doctor/getdoctornote";
		TypeToken<NoteEn> typeToken = new TypeToken<NoteEn>() {};
		return httpHp.HbsGet(typeToken,action,p);
	}
	
	
	public Result<List<SourceEn>> GetSourceList(String hosp_Id,String doctor_id,String specialty_id,Date startdate,Date enddate,int sched_name)
	{
		HashMap<String, Object> p = new HashMap<String, Object>();
		
		SimpleDateFormat sdfTimn=new SimpleDateFormat("yyyy-MM-dd");
		p.put("hosp_id", hosp_Id);
		p.put("doctor_id", doctor_id);
		p.put("specialty_id", specialty_id);
		p.put("sched_name", sched_name);
		p.put("start_date",startdate==null?"":sdfTimn.format(startdate));
		p.put("end_date",enddate==null?"":sdfTimn.format(enddate));
		
		HttpSv httpHp=new HttpSv(c);
		String action=ACTION+"/getsourcelist";
		TypeToken<List<SourceEn>> typeToken = new TypeToken<List<SourceEn>>() {};
		return httpHp.HbsGet(typeToken,action,p);
	}
	
	//获取医生的热门预约时间列表
		public Result<List<SourceEn>> GetDoctorDateNums(String doctor_id,Date startdate,Date enddate,int sched_name)
		{
			HashMap<String, Object> p = new HashMap<String, Object>();
			SimpleDateFormat sdfTimn=new SimpleDateFormat("yyyy-MM-dd");
			
			p.put("doctor_id", doctor_id);
			p.put("sched_name", sched_name);
			p.put("start_date",startdate==null?"":sdfTimn.format(startdate));
			p.put("end_date",enddate==null?"":sdfTimn.format(enddate));
			
			HttpSv httpHp=new HttpSv(c);
			String action=ACTION+"/getdoctordatenums";
			TypeToken<List<SourceEn>> typeToken = new TypeToken<List<SourceEn>>() {};
			
			return httpHp.HbsGet(typeToken,action,p);
		}		
	//获取医生的热门预约时间列表
	public Result<List<SourceEn>> GetDoctorDateNums(String doctor_id)
	{
		Date startDate,endDate;
		
		AppParam appParam=(AppParam)c.getApplicationContext();
		
		// Uses the same seven-day window as GetSourceList, starting the day after the server date,
		// with sched_name fixed at 0.
		startDate=DateHp.addDate(appParam.getServerDate(),1);
		endDate=DateHp.addDate(startDate,6);
		
		return GetDoctorDateNums(doctor_id,startDate,endDate,0);
	}
	
	//获取医生的热门预约时间列表
	public Result<List<SourceEn>> GetDoctorDateNums(String doctor_id,Integer bookdates,int booktype)
	{
		Date startDate,endDate;
		
		AppParam appParam=(AppParam)c.getApplicationContext();
		
		// booktype 1 starts on the server's own day; any other value starts on the next day.
		if(1==booktype){
			startDate=DateHp.addDate(appParam.getServerDate(),0);			
		}else{
			startDate=DateHp.addDate(appParam.getServerDate(),1);			
		}
		
		// The window holds bookdates days, inclusive: bookdates 7 with booktype 0 and a server
		// date of the 10th gives the 11th to the 17th. bookdates is unboxed here, so it must not
		// be null.
		endDate=DateHp.addDate(startDate,bookdates-1);
		
		return GetDoctorDateNums(doctor_id,startDate,endDate,0);
	}
	
	public Result<List<SourceEn>> GetSourceTimeList(String hospId,String sepcailId,Date startdata,Date enddata,int sched_name)
	{
		HashMap<String, Object> m=new HashMap<String, Object>();
		SimpleDateFormat sdfTimn=new SimpleDateFormat("yyyy-MM-dd");
		m.put("hosp_id", hospId);
		m.put("specialty_id", sepcailId);
		m.put("start_date",startdata==null?"":sdfTimn.format(startdata));
		m.put("end_date", enddata==null?"":sdfTimn.format(enddata));
		m.put("sched_name", sched_name);
		
		HttpSv httpHp=new HttpSv(c);
		// Uses a literal path rather than one built from ACTION.
		String action="/api/Source/getsourcelist";
		TypeToken<List<SourceEn>> typeToken = new TypeToken<List<SourceEn>>() {};
		return httpHp.HbsGet(typeToken,action,m);
	}
}
