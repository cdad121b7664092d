/*
 * Wraps the section endpoints: one returns a page of sections for a hospital, and the other
 * fetches a single section's details by id. Both build a query map and let HttpSv decode the reply
 * through a Gson TypeToken.
 */
package com.nd.hbs.bll;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.nd.common.Result;
import com.nd.hbr.service.HttpSv;
import com.nd.hbs.en.SectionEn;
import com.nd.hbs.en.SectionList;

import java.util.HashMap;
import java.util.List;

/**
 * 科室Api处理类
 * */
public class SectionBll {
	
	public final String ACTION="section";
	
	private Context c;
	
	public SectionBll(Context c){
		this.c=c;
	}
	
	public Result<SectionList> GetSectionList(String hospId,int page,int rows)
	{
		
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("hosp_id", hospId);
		p.put("page", page);
		p.put("rows", rows);
		// 泛型
		
		TypeToken<SectionList> typeToken = new TypeToken<SectionList>() {};
		HttpSv httpHp=new HttpSv(c);
		
		String action=ACTION+"/getsectionlist";
		Result<SectionList> sResult=httpHp.HbsGet(typeToken,action,p);
		return sResult;
	}
	 
	/**
	 * The server replies with a list, so only its first element is returned. Only the success flag
	 * and message are copied, and T stays unset when the call fails or the list is null or empty.
	 */
	public Result<SectionEn> GetSectionInfo(String sectionId)
	{
		
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("section_id", sectionId);
				
		HttpSv httpHp=new HttpSv(c);
		String action=ACTION+"/getsectioninfo";
		TypeToken<List<SectionEn>> typeToken = new TypeToken<List<SectionEn>>() {};
		Result<List<SectionEn>> dResult=httpHp.HbsGet(typeToken,action,p);
		Result<SectionEn> r=new Result<SectionEn>();
		r.setMsg(dResult.getMsg());
		r.setR(dResult.getR());
		if(dResult.getR())
		{
			if(dResult.getT()!=null)
			{
				if(dResult.getT().size()>0)
				{
					r.setT(dResult.getT().get(0));
				}
			}
		}
		return r;
	}
	
}
