/*
 * Fetches specialty lists for a hospital and per-day slot counts for a specialty, building a query
 * map for each request and decoding the reply through HttpSv. The day-count overload of
 * GetByHospId turns the server date in AppParam into a start and end date. It then delegates to
 * the overload that formats them as yyyy-MM-dd. Requests go to two path prefixes: ACTION for the
 * section-scoped list and ACTION_2 for the hospital-scoped calls.
 */
package com.nd.hbs.bll;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.nd.common.DateHp;
import com.nd.common.Result;
import com.nd.hbr.service.AppParam;
import com.nd.hbr.service.HttpSv;
import com.nd.hbs.en.SpecialtyEn;
import com.nd.hbs.en.SpecialtyList;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 科室一级分类Api处理类
 * */
public class SpecialtyBll {
	
	public final String ACTION="section";
	
	public final String ACTION_2="hospspecialty";
	
	private Context c;
	
	public SpecialtyBll(Context c){
		this.c=c;
	}
	
	/**
	 * 查询科别一级列表
	 * 开始/结束时间为空时传空字符串
	 * @param hosp_Id 医院Id
	 * @param simple 0详细 1简单
	 * @param startdata 起始时间
	 * @param enddata  结束时间
	 * @param page 当前页
	 * @param pageSize 每页条数
	 */
	public Result<SpecialtyList> GetByHospId(String hosp_Id,int simple,Date startdata,Date enddata,int page,int pageSize)
	{
		HashMap<String, Object> p = new HashMap<String, Object>();
		
		SimpleDateFormat sdfTimn=new SimpleDateFormat("yyyy-MM-dd");
		p.put("hosp_id", hosp_Id);
		p.put("simple", simple);
		p.put("page", page);
		p.put("rows", pageSize);
		// Null dates go out as empty strings.
		p.put("start_date",startdata==null?"":sdfTimn.format(startdata));
		p.put("end_date",enddata==null?"":sdfTimn.format(enddata));
		
		HttpSv httpHp=new HttpSv(c);
		String action = ACTION_2 + "/getspecialtylist";
		// A SpecialtyList instance is passed in place of a TypeToken to give HttpSv the reply
		// type.
		SpecialtyList typeToken=new SpecialtyList();
		return httpHp.HbsGet(typeToken,action,p);
	}
	
	/***
	 * 查询科别一级列表
	 * @param hosp_Id 医院Id
	 * @param simple 0详细 1简单
	 * @param page 当前页
	 * @param pageSize 每页条数
	 * @param bookDays 可预约天数
	 * @param type 为1时从服务器当天开始，否则从次日开始
	 */
	public Result<SpecialtyList> GetByHospId(String hosp_Id,int simple,int page,int pageSize,int bookDays,int type)
	{
		Date startDate,endDate;
		
		Calendar.getInstance();
		
		AppParam appParam=(AppParam)c.getApplicationContext();
		if(type==1){
			startDate=DateHp.addDate(appParam.getServerDate(),0);			
		}else{
			startDate=DateHp.addDate(appParam.getServerDate(),1);			
		}
		// The end date is the start plus bookDays-1, so the window spans bookDays days. Type 0
		// with bookDays 7 and a server date of the 10th asks for the 11th to the 17th; type 1 with
		// bookDays 1 asks only for the 10th.
		endDate=DateHp.addDate(startDate,bookDays-1);
		
		return GetByHospId(hosp_Id,simple,startDate,endDate,page,pageSize);
	}
	
	/**
	 * 查询科别二级列表
	 * @param hosp_Id
	 * @param section_Id
	 * @param startdate
	 * @param enddate
	 */
	public Result<List<SpecialtyEn>> GetSpecialtyList(String hosp_Id,String section_Id,Date startdate,Date enddate)
	{
		HashMap<String, Object> p = new HashMap<String, Object>();
		
		SimpleDateFormat sdfTimn=new SimpleDateFormat("yyyy-MM-dd");
		p.put("hosp_id", hosp_Id);
		p.put("section_id", section_Id);
		// Both dates are formatted without a null check, so callers must supply them.
		p.put("start_date",sdfTimn.format(startdate));
		p.put("end_date",sdfTimn.format(enddate));
		
		HttpSv httpHp=new HttpSv(c);
		String action=ACTION+"/getspecialtylist";
		TypeToken<List<SpecialtyEn>> typeToken = new TypeToken<List<SpecialtyEn>>() {};
		return httpHp.HbsGet(typeToken,action,p);
	}
	
	/**
	 * 获取科室接号情况列表
	 * @param specialty_Id
	 * @param start_date
	 * @param end_data
	 */
	public Result<List<SpecialtyEn>> getdaysourcenums(String specialty_Id, Date start_date, Date end_data)
	{
		HashMap<String, Object> p = new HashMap<String, Object>();
		
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		p.put("specialty_id", specialty_Id);
		// As in GetSpecialtyList, both dates must be non-null.
		p.put("start_date",sdf.format(start_date));
		p.put("end_date",sdf.format(end_data));
		
		HttpSv httpHp=new HttpSv(c);
		String action=ACTION_2+"/getdaysourcenums";
		TypeToken<List<SpecialtyEn>> typeToken = new TypeToken<List<SpecialtyEn>>() {};
		return httpHp.HbsGet(typeToken,action,p);
	}
}
