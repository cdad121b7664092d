/*
 * Runs the hosp/search request that finds hospitals, specialties or doctors near a position, and
 * wraps the typed reply in a SearchList. The four-argument GetProvinceHospSearch works out the
 * position from the application's current BDLocation. Failing that, it uses coordinates kept in
 * ApkSharedPreferences, then hands off to the six-argument form. The six-argument forms build the
 * query map and pick the reply type from the type code. They then copy the reply's success flag,
 * message and code onto the returned Result.
 */
package com.nd.hbs.bll;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.nd.common.Result;
import com.nd.common.StringHp;
import com.nd.hbr.service.ApkSharedPreferences;
import com.nd.hbr.service.AppParam;
import com.nd.hbr.service.HttpSv;
import com.nd.hbs.en.DoctorList;
import com.nd.hbs.en.HospitalList;
import com.nd.hbs.en.SearchList;
import com.nd.hbs.en.SpecialtyList;

import java.util.HashMap;

public class SearchBll {
		
	public final String ACTION="hosp";
	
	private Context c;
	
	public SearchBll(Context c){
		this.c=c;
	}
	
	/**
	 * The position comes from the application object, so the Context given to the constructor must
	 * belong to an application whose class is AppParam, or the cast fails.
	 */
	public Result<SearchList> GetProvinceHospSearch(String keyword,int type,int page, int rows)
	{
		AppParam appParam=(AppParam)c.getApplicationContext();
		BDLocation bdlocation=appParam.getDBdLocation();
		String longitude,latitude;
		// With no live location fix, the last coordinates saved in preferences are used. A blank
		// value from either source becomes "0" below, so a device with no known position searches
		// from 0,0.
		if(bdlocation==null){
			ApkSharedPreferences apPre=new ApkSharedPreferences(c);
			latitude=apPre.getLatitude();
			longitude=apPre.getLongitude();
		}else{
			longitude=StringHp.nullToString(bdlocation.getLongitude());
			latitude=StringHp.nullToString(bdlocation.getLatitude());
		}
		if(longitude.equals("")){longitude="0";}
		if(latitude.equals("")){latitude="0";}
		return GetProvinceHospSearch(keyword,type,page, rows, longitude,latitude);
	}
	
	public Result<SearchList> GetProvinceHospSearch(String keyword,int type,int page, int rows,String longitude,String latitude)
	{
		Result<SearchList> r=new Result<SearchList>();
		r.setR(false);
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Callers must pass non-null coordinates, since equals is called on them; an empty string
		// is sent as "0".
		if(longitude.equals("")){longitude="0";}
		if(latitude.equals("")){latitude="0";}
		p.put("lng", longitude);
		p.put("lat", latitude);
		p.put("type", type);
		p.put("name", keyword==null?"":keyword);
		p.put("page", page);
		p.put("rows", rows);
		String action="hosp/search";
		HttpSv httpHp=new HttpSv(c);
		SearchList sList=new SearchList();
		// Type 0 decodes the reply as HospitalList, 1 as SpecialtyList and 2 as DoctorList, and
		// each is stored in its own SearchList slot. Any other type sends no request and returns R
		// false with an empty SearchList.
		if(type==0){
			HospitalList typeToken=new HospitalList();
			Result<HospitalList> sResult=httpHp.HbsGet(typeToken,action,p);
			r.setR(sResult.getR());
			sList.setHosps(sResult.getT());
			r.setMsg(sResult.getMsg());
			r.setcode(sResult.getcode());
		}
		if(type==1){
			SpecialtyList typeToken=new SpecialtyList();
			Result<SpecialtyList> sResult=httpHp.HbsGet(typeToken,action,p);
			r.setR(sResult.getR());
			sList.setSpecialtys(sResult.getT());
			r.setMsg(sResult.getMsg());
			r.setcode(sResult.getcode());
		}
		if(type==2){
			DoctorList typeToken=new DoctorList();
			Result<DoctorList> sResult=httpHp.HbsGet(typeToken,action,p);
			r.setR(sResult.getR());
			sList.setDoctors(sResult.getT());
			r.setMsg(sResult.getMsg());
			r.setcode(sResult.getcode());
		}
		r.setT(sList);
		return r;
	}
	
	/**
	 * Sends the same hosp/search request and builds the result the same way as the six-argument
	 * GetProvinceHospSearch.
	 */
	public Result<SearchList> GetProvinceHospSearchWidth(String keyword,int type,int page, int rows,String longitude,String latitude)
	{
		Result<SearchList> r=new Result<SearchList>();
		r.setR(false);
		HashMap<String, Object> p = new HashMap<String, Object>();
		if(longitude.equals("")){longitude="0";}
		if(latitude.equals("")){latitude="0";}
		p.put("lng", longitude);
		p.put("lat", latitude);
		p.put("type", type);
		p.put("name", keyword==null?"":keyword);
		p.put("page", page);
		p.put("rows", rows);
		String action="hosp/search";
		HttpSv httpHp=new HttpSv(c);
		SearchList sList=new SearchList();
		if(type==0){
			HospitalList typeToken=new HospitalList();
			Result<HospitalList> sResult=httpHp.HbsGet(typeToken,action,p);
			r.setR(sResult.getR());
			sList.setHosps(sResult.getT());
			r.setMsg(sResult.getMsg());
			r.setcode(sResult.getcode());
		}
		if(type==1){
			SpecialtyList typeToken=new SpecialtyList();
			Result<SpecialtyList> sResult=httpHp.HbsGet(typeToken,action,p);
			r.setR(sResult.getR());
			sList.setSpecialtys(sResult.getT());
			r.setMsg(sResult.getMsg());
			r.setcode(sResult.getcode());
		}
		if(type==2){
			DoctorList typeToken=new DoctorList();
			Result<DoctorList> sResult=httpHp.HbsGet(typeToken,action,p);
			r.setR(sResult.getR());
			sList.setDoctors(sResult.getT());
			r.setMsg(sResult.getMsg());
			r.setcode(sResult.getcode());
		}
		r.setT(sList);
		return r;
	}
}
