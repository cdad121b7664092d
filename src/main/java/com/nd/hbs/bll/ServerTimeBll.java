/*
 * Loads the server's date into AppParam: servertime/get is called only while isServerDateok is
 * false, and a successful reply is stored with setServerDate.
 */
package com.nd.hbs.bll;

import android.content.Context;

import com.nd.common.Result;
import com.nd.hbr.service.AppParam;
import com.nd.hbr.service.HttpSv;

public class ServerTimeBll {
	
	private String ACTION="servertime";
	
	private Context c;
	
	public ServerTimeBll(Context c){
		this.c=c;
	}
	
	public void Get()
	{
		AppParam app=(AppParam)c.getApplicationContext();
		if(!app.isServerDateok)
		{
			HttpSv httpHp=new HttpSv(c);
			
			String action=ACTION+"/get";
			
			Result<String> result=httpHp.HbsGet("",action,null);
			if(result.getR())
			{
				// Quotes are stripped so that a JSON string reply is stored as bare text.
				app.setServerDate(result.getT().replace("\"","").trim());
			}
		}
	}
}
