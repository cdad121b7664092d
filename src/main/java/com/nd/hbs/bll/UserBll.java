/*
 * Sends profile changes, password changes and password resets to the server, one request per
 * method. A call counts as successful only when the response body, with backslashes and double
 * quotes removed and trimmed, equals "1". A quoted 1, escaped or not, passes; "0", "true" or a
 * missing body set R false.
 */
package com.nd.hbs.bll;

import android.content.Context;

import com.nd.common.Result;
import com.nd.hbr.service.HttpSv;

import java.util.HashMap;

/**
 * 用户信息
 * 
 */
public class UserBll {

	public final String ACTION = "user";
	private Context c;

	public UserBll(Context c) {
		this.c = c;
	}

	//修改用户信息
	//id:用户ID
	//name:用户姓名
	//cardno:卡号
	//mobile:手机号码
	public Result<String> ChangeUserInfo(String id,String name,String cardno,String mobile){
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("h_uid", id);
		param.put("realname", name);
		param.put("cardno", cardno);
		param.put("mobile", mobile);
		HttpSv httpHp = new HttpSv(c);
		String action = ACTION + "/updateinfo";
		Result<String> result =  httpHp.HbsPost("", action, param);
		if(!result.getR() || result.getT() == null || !result.getT().replace("\\", "").replace("\"", "").trim().equals("1")){
			result.setR(false);
		}
		return result;
	} 
	
	//修改密码
	public Result<String> ChangeUserPasswd(String id,String newPwd,String oldPwd){
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("h_uid", id);
		param.put("password", newPwd);
		param.put("old_password", oldPwd);
		String action = ACTION + "/changepwd";
		HttpSv httpHp = new HttpSv(c);
		// changepwd goes out as a PUT, unlike the two POST calls in this class; the old password
		// travels with the new one.
		Result<String> result = httpHp.HbsPut("", action, param);	
		if(!result.getR() || result.getT() == null || !result.getT().replace("\\", "").replace("\"", "").trim().equals("1")){
			result.setR(false);
		}
		return result;
	} 
	
	public Result<String> ResetUserPwd(String username,String mobile){
		HashMap<String, Object> param = new HashMap<String, Object>();
		// The account is identified by user name and mobile number here, not by h_uid as in the
		// two methods above.
		param.put("username", username);
		param.put("mobile", mobile);
		HttpSv httpHp = new HttpSv(c);
		String action = ACTION + "/resetpwd";
		Result<String> result = httpHp.HbsPost("", action , param);
		if(!result.getR() || result.getT() == null || !result.getT().replace("\\", "").replace("\"", "").trim().equals("1")){
			result.setR(false);
		}
		return result;
	} 

}
