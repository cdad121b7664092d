/*
 * Reads the fjcity string-array resource into city entries and answers lookups on it: code for
 * name, name for code, and a list of names with the device's current city first. Each item holds
 * three pipe-separated fields: code, name and a code matched against the location's city code. The
 * resource is read again on every call.
 */
package com.nd.hbr.service;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.nd.common.Result;
import com.nd.hbs.R;
import com.nd.hbs.en.CityEn;

import java.util.ArrayList;
import java.util.List;

public class LocationSv{
		public static List<CityEn> getFjcity(Context c){
			
			String [] rString=c.getResources().getStringArray(R.array.fjcity);
			
			List<CityEn>  list=new ArrayList<CityEn>();
			if(rString!=null)
			{
				for (String r : rString) {
					// The pipe sits in a character class because a bare "|" in a regex is an empty
					// alternation and would split between every character; for example "a|b|c"
					// yields {"a","b","c"}.
					String [] rArry=r.split("[|]");
					
					CityEn cityEn=new CityEn();
					cityEn.setCode(rArry[0]);
					cityEn.setName(rArry[1]);
					cityEn.setBDCode(rArry[2]);
					
					list.add(cityEn);
				}
				
				return list;
			}
			
			return  list;
			
		}
		/**
		 * 通过地域名称 获取地域CODE
		 */
		public static  String getCodebyName(String name,Context c)
		{
			List<CityEn> list=getFjcity(c);
			String code="";
			
			// The loop does not stop at the first hit, so if a name appears twice the last entry's
			// code wins, as in getNameByCode; no match returns an empty string.
			for (CityEn cityEn : list) {
				if(cityEn.getName().equals(name))
				{
					code=cityEn.getCode();
				}
			}
			
			return code;
		}
		public static String getNameByCode(String cityCode,Context c)
		{
			List<CityEn> list=getFjcity(c);
			
			String code="";
			
			for (CityEn cityEn : list) {
				
				if(cityEn.getCode().equals(cityCode))
				{
					code=cityEn.getName();
				}
			}
			
			return code;
		}
		/**
		 * 获取GPS福建省的所有城市
		 * @param c
		 * @return 获取GPS福建省的所有城市排序
		 */
		public static Result<String[]> getGpsFjcityStrArry(Context c)
		{
			Result<String[]> result=new Result<String[]>();
			result.setR(true);
			
			 AppParam appParam=(AppParam)c.getApplicationContext();
			 BDLocation location=appParam.getDBdLocation();
			 List<CityEn> fjcity=getFjcity(c);
			 
			 ApkSharedPreferences apkSharedPreferences=new ApkSharedPreferences(c);
			 //福建默认城市
			 String firstCityCode=apkSharedPreferences.getCityCode(); 
			 
			 
			 // A located city overrides the saved one and flags the first location as successful.
			 if(location!=null&&location.getCity()!=null){
				firstCityCode=location.getCityCode();
				appParam.getMainhpEn().setIsFirstLocationOk(true);
			 } 
			
			
			String[] r = new String[fjcity.size()];
	        
			if(firstCityCode==null||firstCityCode.equals(""))
				{ //如果定位失败。没办法取缺省
					for (int i=0;i<r.length;i++) {
	            		 
	            		 r[i]=fjcity.get(i).getName();
	            		 
	            		 if(i==0){
	            			 result.setMsg(fjcity.get(i).getCode());
	            		 }
					}

					result.setT(r);
					return  result;
					
				}		
			
						
				
			CityEn gpsCityEn=new CityEn();
			List<CityEn> rlist=new ArrayList<CityEn>();
			// Worked example: entries A(third field 1), B(2), C(3) with code 2 give r = [B, A, C]
			// and msg = B's code; with no match, r keeps resource order and msg is A's code.
			for (CityEn cityEn : fjcity) {
				if(cityEn.getBDCode().equals(firstCityCode)){
					gpsCityEn=cityEn;
					r[0]=gpsCityEn.getName();
				}
				else{
					rlist.add(cityEn);
				}
			}
			
			
			
			if(r[0]==null||r[0].equals("")){ //如果定位失败。没办法取缺省
				
				 for (int i=0;i<r.length;i++) {
            		 
            		 r[i]=fjcity.get(i).getName();
            		 
            		 if(i==0){
            			 result.setMsg(fjcity.get(i).getCode());
            		 }
				}
			}
			else//如果GPS定位成功
			{  
				for (int i=1;i<r.length;i++)
				{
					r[i]=rlist.get(i-1).getName();
				}
				result.setMsg(gpsCityEn.getCode());
				
			}
			result.setT(r);
			return  result;
		}
		
}
