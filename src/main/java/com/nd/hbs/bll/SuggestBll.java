/*
 * Posts a suggestion as a string body to suggest/addsuggestion and reports success only when the
 * server answers 1.
 */
package com.nd.hbs.bll;

import android.content.Context;

import com.nd.common.Result;
import com.nd.hbr.service.HttpSv;

public class SuggestBll {
	
	private String ACTION="suggest";
	private Context c;
	
	public SuggestBll(Context c){
		this.c=c;
	}
	
	public Result<String> PostSuggest(String json)
	{
		HttpSv httpHp=new HttpSv(c);
		String body="="+json;
		String action=ACTION+"/addsuggestion";
		Result<String> sResult=httpHp.HbsStrPost("",action,body);
		boolean bl=false;
		if(sResult.getR()){
			if(sResult.getT()!=null){
				// Backslashes and quotes are stripped first, so a quoted 1 counts. Any other
				// reply, or a failed call, sets R false but keeps the message and body.
				if(sResult.getT().replace("\\","").replace("\"","").trim().equals("1")){
					bl=true;
				}
			}
		}
		if(!bl){sResult.setR(false);}
		return sResult;
	}
}
