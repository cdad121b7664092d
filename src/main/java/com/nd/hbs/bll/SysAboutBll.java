/*
 * Supplies the about text, homepage and phone number, either straight from
 * sysabout/getsysaboutlist or through a CacheContext under the keys txt_about, net_about and
 * tel_about. The cached GetList refreshes those keys from the server through the private cookies
 * when needed. It then re-reads them into one SysAboutEN.
 */
package com.nd.hbs.bll;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.nd.common.Result;
import com.nd.hbr.service.HttpSv;
import com.nd.hbs.en.SysAboutEN;
import com.nd.hbs.sqlite.cache.CacheContext;

import java.util.ArrayList;
import java.util.List;

public class SysAboutBll {

	private String ACTION="sysabout";
	
	private Context c;
	
	public SysAboutBll(Context c){
		this.c=c;
	}
	
	public Result<List<SysAboutEN>> GetList()
	{
		HttpSv httpHp=new HttpSv(c);
		String action=ACTION+"/getsysaboutlist";
		TypeToken<List<SysAboutEN>> typeToken = new TypeToken<List<SysAboutEN>>() {};
		Result<List<SysAboutEN>> sResult=httpHp.HbsGet(typeToken,action,null);
		return sResult;
	}
	/**
	 * 先从缓存里面获取，如果没有缓存或缓存超过2天，再从服务器获取并写入缓存
	 * @param cc
	 */
	public Result<List<SysAboutEN>> GetList(CacheContext cc)
	{
		Result<List<SysAboutEN>> sResult=new Result<List<SysAboutEN>>();
		SysAboutEN sysEn=new SysAboutEN();
		
		String aboutInfo="",aboutNet="",aboutTel="";
		aboutInfo=cc.get("txt_about");
		aboutNet=cc.get("net_about");
		aboutTel=cc.get("tel_about");
		
		// The server is called only when all three keys are missing. If any one is present,
		// freshness is judged by txt_about's timestamp alone, which Long.parseLong requires to be
		// numeric.
		if(aboutInfo==null&&aboutNet==null&&aboutTel==null){
			sResult=GetList();
			cookies(cc,sResult);
		    
			aboutInfo=cc.get("txt_about");
			aboutNet=cc.get("net_about");
			aboutTel=cc.get("tel_about");
			
		}else{
			
			String timstam=cc.getTimStamp("txt_about");
			
			long old=Long.parseLong(timstam);
			long news=System.currentTimeMillis()/1000;
			long dateOff=60*60*24;
			// Counts whole days elapsed, truncated: 259200 seconds gives 3 and triggers a refresh,
			// while 2.9 days gives 2 and keeps the cache.
			long intOff=(news-old)/dateOff;
			
			//缓存超过2天则重新获取
			if(intOff>2){
				sResult=GetList();
				cookies(cc,sResult);
				
				aboutInfo=cc.get("txt_about");
				aboutNet=cc.get("net_about");
				aboutTel=cc.get("tel_about");
			}
		}
		sysEn.setAbouttext(aboutInfo);
		sysEn.setHomepage(aboutNet);
		sysEn.setTel(aboutTel);
		
		List<SysAboutEN> sysEnList=new ArrayList<SysAboutEN>();
		
		sysEnList.add(sysEn);
		
		sResult.setT(sysEnList);
		sResult.setMsg("");
		// R is always true and the message empty, even if the fetch failed. The fields then hold
		// whatever the cache still has, possibly null.
		sResult.setR(true);
		
		return sResult;
	}
	/**
	 * 从服务器获取并给缓存赋值
	 */
	public void cookies(CacheContext cc){
		Result<List<SysAboutEN>> sResult=GetList();
		
		cookies(cc,sResult);
	}
	
	/**
	 * A failed or empty reply writes nothing, leaving the old entries in place.
	 */
	private void cookies(CacheContext cc,Result<List<SysAboutEN>> sResult){
		List<SysAboutEN> list;
		if(sResult!=null){
			list=sResult.getT();
			if(list!=null&&list.size()>0){
				SysAboutEN en=list.get(0);
				if(en!=null){
					cc.put("txt_about", en.getAbouttext());
					cc.put("tel_about", en.getTel());
					cc.put("net_about",en.getHomepage());
				}
			}
		}
	}
}
