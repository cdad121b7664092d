/*
 * Validates account form input, logs users in and out, and registers them through the server. The
 * validators keep no state; each returns a Result whose R tells success and whose Msg holds the
 * message for the user. The login helpers read the saved credentials and auto-login flag from
 * ApkSharedPreferences and call WebLoginValidate. They store the returned account in AppParam,
 * which Islogin and the session getters read back. Logout finishes screens that need a login, then
 * clears that account, the saved password and the auto-login flag.
 */
package com.nd.hbs.bll;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.common.ApkHp;
import com.nd.common.RegexHp;
import com.nd.common.Result;
import com.nd.common.StringHp;
import com.nd.hbr.service.ApkSharedPreferences;
import com.nd.hbr.service.AppParam;
import com.nd.hbr.service.HttpSv;
import com.nd.hbs.CommentActivity;
import com.nd.hbs.HrCorfimActivity;
import com.nd.hbs.LoginActivity;
import com.nd.hbs.OrderActivity;
import com.nd.hbs.OrderCancleActivity;
import com.nd.hbs.OrderDetailActivity;
import com.nd.hbs.R;
import com.nd.hbs.UserCenterActivity;
import com.nd.hbs.UserInfoEditActivity;
import com.nd.hbs.UserPwdActivity;
import com.nd.hbs.em.CardTypeEm;
import com.nd.hbs.en.UserAccountEn;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class UserAccountBll {

	public final String ACTION = "useraccount";

	private Context c;

	public UserAccountBll(Context c) {
		this.c = c;
	}

	// --------验证密码
	public Result<String> validPwd(String s) {
		// Checks run in order and the first failure sets the message: empty, shorter than 4,
		// longer than 16, then any non-alphanumeric character. "ab1" fails on length; "abc_12"
		// passes the length checks but fails the pattern. s must not be null, since length() is
		// read first.
		Result<String> r = new Result<String>();
		r.setR(false);
		int strleng = s.length();
		String patternStr = "^[a-zA-Z0-9]+$";
		Pattern pattern = Pattern.compile(patternStr);
		if (s.equals("")) {
			r.setMsg("密码不能为空");
		}
		else if (strleng < 4) {
			r.setMsg("密码不能小于4位");
		} else if (strleng > 16) {
			r.setMsg("密码不能大于16位");
		}
		else if (!pattern.matcher(s).matches()) {
			r.setMsg("密码由4到16位字母和数字组成");
		}

		else {
			r.setR(true);
		}
		return r;
	}

	public Result<String> validMobile(String s) {
		Result<String> r = new Result<String>();
		r.setR(false);
		// Null and empty both give the "fill in" message; the number format itself is left to
		// RegexHp.isMobile.
		if (s == null || s.equals("")) {
			r.setMsg("请填写手机号码");
		} else if (!RegexHp.isMobile(s)) {
			r.setMsg("请正确填写手机号码");
		} else {
			r.setR(true);
		}
		return r;
	}

	public Result<String> validUserName(String s) {
		Result<String> r = new Result<String>();
		r.setR(false);
		// The empty check is null-safe but the length check needs a non-null s; 15 characters
		// pass, 16 fail.
		if ("".equals(s)) {
			r.setMsg("姓名不能为空");
		} else if (s.length() > 15) {
			r.setMsg("姓名不能大于15位");
		} else {
			r.setR(true);
		}

		return r;
	}

	public Result<String> validIdCard(String s) {
		Result<String> r = new Result<String>();
		r.setR(false);
		if ("".equals(s)) {
			r.setMsg("身份证号码不能为空");
		} else if (s.length() != 15 && s.length() != 18) {
			r.setMsg("请正确填写身份证号码");
		} else if (!RegexHp.checkNumOrEnglish(s)) {
			r.setMsg("请正确填写身份证号码");
		} else {
			r.setR(true);
		}
		return r;
	}

	public Result<String> validAccountName(String s) {
		Result<String> r = new Result<String>();
		r.setR(false);
		if ("".equals(s)) {
			r.setMsg("请填写用户名或身份证号码");
		} else if (s.length() < 4 || s.length() > 18) {
			r.setMsg("请正确填写用户名或身份证号码");
		} else if (!s.matches("^[a-zA-Z0-9*]+$")) {
			r.setMsg("请正确填写用户名或身份证号码");
		} else {
			r.setR(true);
		}
		return r;
	}

	public static void autoLogin(Context c) {
		ApkSharedPreferences apksp = new ApkSharedPreferences(c);
	
		AppParam appParam = (AppParam) c.getApplicationContext();
		UserAccountEn en = appParam.getUserAccount();
		// Auto-login runs only when no usable session is held: no account, an empty or missing
		// H_Uid, or a missing account name.
		if (en == null || en.getH_Uid() == null || en.getH_Uid().equals("") || en.getH_AccountName() == null) {
			if (apksp.getsAutoLogin()) {
				// Both saved credentials must be non-empty. A rejected login turns the auto-login
				// flag off but leaves the stored credentials.
				if (apksp.getUserName() != null && apksp.getPwd() != null && !apksp.getUserName().equals("") && !apksp.getPwd().equals("")) {
					// 开始验证
					UserAccountBll bll = new UserAccountBll(c);
					Result<UserAccountEn> result = bll.WebLoginValidate(apksp.getUserName(), apksp.getPwd());
					if (result.getR()) {
						UserAccountEn en1 = result.getT();
						appParam.setUserAccount(en1);
					} else {
						apksp.setsAutoLogin(false);
					}
				}
			}
		}
	}

	/**
	 * 登录，并保留最新的Session
	 * @param c
	 */
	public static void loginAndSaveSession(Context c){
		ApkSharedPreferences apksp = new ApkSharedPreferences(c);
		AppParam appParam = (AppParam) c.getApplicationContext();
		UserAccountBll bll = new UserAccountBll(c);
		// Logs in again even when a session exists, without checking the saved credentials first,
		// and replaces the stored account. A failure also clears the saved password.
		Result<UserAccountEn> result = bll.WebLoginValidate(apksp.getUserName(), apksp.getPwd());
		if (result.getR()) {
			UserAccountEn en1 = result.getT();
			appParam.setUserAccount(en1);
		} else {
			apksp.setsAutoLogin(false);
			apksp.clearPwd(apksp.getPwd());
		}
	}
	
	/**
	 * 是否可以自动登录|上次保存登录时的状态
	 * @param c
	 * @return
	 */
	public static boolean isAutoLogin(Context c){
		ApkSharedPreferences apksp = new ApkSharedPreferences(c);
		// The saved flag counts only when both a user name and a password are stored; otherwise
		// auto-login is reported off.
		if(apksp.getUserName() != null && apksp.getPwd() != null && !apksp.getUserName().equals("") && !apksp.getPwd().equals("")){
			return apksp.getsAutoLogin();
		}else{
			return false;
		}
	}
	
	public static void login(Context c) {
		ApkSharedPreferences apksp = new ApkSharedPreferences(c);
		
		AppParam appParam = (AppParam) c.getApplicationContext();
		appParam.getUserAccount();
		
			// Same flow as autoLogin but without checking for an existing session, so a successful
			// login replaces the stored account.
			if (apksp.getsAutoLogin()) {
				if (apksp.getUserName() != null && apksp.getPwd() != null && !apksp.getUserName().equals("") && !apksp.getPwd().equals("")) {
					// 开始验证
					UserAccountBll bll = new UserAccountBll(c);
					Result<UserAccountEn> result = bll.WebLoginValidate(apksp.getUserName(), apksp.getPwd());
					if (result.getR()) {
						UserAccountEn en1 = result.getT();
						appParam.setUserAccount(en1);
					} else {
						apksp.setsAutoLogin(false);
					}
				}
			}
	}

	// --------是否已登录
	public static void LoginRequest(Context c,Boolean isOpened){
		// c must be an Activity. A login-only screen with no session is finished when isOpened is
		// true, or opens LoginActivity when false; other screens are left alone.
		if(!Islogin(c)){
			Activity a = (Activity)c;
	        if(isActivityNeedLogin( a)){
	        	 if(isOpened && a!= null){
	        		 a.finish(); 
	        	 }else{
	        		Intent intent = new Intent();
					intent.setClass(c, LoginActivity.class);
					c.startActivity(intent);
	        	 }
				
				
	        }
		}
	}
	
	//是否为登录状态后的主要页面
	public static Boolean isActivityNeedLogin(Activity a){
		// These eight screen types, and their subclasses since instanceof is used, are the ones
		// guarded by LoginRequest and closed at logout.
		Boolean b=false;
		if(a instanceof UserCenterActivity){
			b= true;
		}else if(a instanceof UserInfoEditActivity){
			b= true;
		}else if(a instanceof OrderDetailActivity){
			b=true;
		}else if(a instanceof OrderActivity){
			b=true;
		}else if(a instanceof CommentActivity){
			b=true;
		}else if(a instanceof HrCorfimActivity){
			b=true;
		}else if(a instanceof OrderCancleActivity){
			b=true;
		}else if(a instanceof UserPwdActivity){
			b=true;
		}
		return b;
		
	}
	
	//登录状态销毁主页面
		public static void finishLoginRequest(Context c,List<Activity> activities){
			// Mutates the caller's list, which must support remove. For [UserCenterActivity,
			// OrderActivity, X], both login screens are finished and removed, leaving [X].
			for (int i=0;i<activities.size();i++){
				Activity a = activities.get(i);
		        if(isActivityNeedLogin( a) && a!= null){
		        	activities.get(i).finish();
		    		    activities.remove(a);
		    		    // the next element has shifted into index i
		    		    i--;
		         }
			}
			
		}
		
		public static Boolean Islogin(Context c){
			AppParam appParam = (AppParam) c.getApplicationContext();
			UserAccountEn userAccountEn = appParam.getUserAccount();
			// Logged in means only that AppParam holds an account; unlike autoLogin, none of its
			// fields are checked.
			if (userAccountEn != null) {
				return true;
			}else{
				return false;
			}
			
		}
		
		public static UserAccountEn getSession(Context c){
			
			UserAccountEn userAccountEn = appUserAccount(c);
			return userAccountEn;
			
		}
		
		public static void LoginOut(Context c,List<Activity> activities){
			AppParam app = (AppParam) c.getApplicationContext();
			finishLoginRequest(c,activities);
			app.setUserAccount(null);
			ApkSharedPreferences apkSharedPreferences = new ApkSharedPreferences(c);
			apkSharedPreferences.clearPwd(apkSharedPreferences.getPwd());
			apkSharedPreferences.setsAutoLogin(false);
	     }
		
		public static void LoginOutAndGotoLogin(Context c,List<Activity> activities){
			LoginOut( c,activities);
		 	 Intent intent = new Intent();
	         intent.setClass((Activity)c, LoginActivity.class);
	         c.startActivity(intent);
		}
		
		public static UserAccountEn appUserAccount(Context c) {
			AppParam app = (AppParam) c.getApplicationContext();
			UserAccountEn useren = app.getUserAccount();
			return useren;
		}
		// 返回身份证号
		public static String appUserIdCardNo(Context c) {
			AppParam app = (AppParam) c.getApplicationContext();
			UserAccountEn useren = app.getUserAccount();
			if (useren != null && useren.getH_IdCardNo() != null) {
				return useren.getH_IdCardNo();
			} else {
				// A missing account and a missing ID card number both yield an empty string.
				return "";
			}
		}

		public static Boolean IsloginRurnLogin(Context c) {
			AppParam app = (AppParam) c.getApplicationContext();
			UserAccountEn useren = app.getUserAccount();
			Boolean b = true;
			// An account with an empty ID card number counts as logged out here; LoginActivity is
			// started and false returned.
			if (useren != null && !useren.getH_IdCardNo().equals("")) {
				b = true;
			} else {
				Intent intent = new Intent();
				intent.setClass(c, LoginActivity.class);
				c.startActivity(intent);
				b= false;
			}
			return b;
		}

		// ---------登录验证
		public Result<UserAccountEn> WebLoginValidate(String userName, String pwd) {
			new HashMap<String, Object>();
			// Fills in the platform id from the app's config resource and the device IMEI or ESN
			// before delegating.
			String platFormId = c.getString(R.config.PlatForm_ID);
			String imei = ApkHp.getPhoneIMEIorESN(c);
			return WebLoginValidate(userName, pwd, platFormId, imei);
		}

		// ---------登录验证
		public Result<UserAccountEn> WebLoginValidate(String userName, String pwd, String platformid, String imei) {
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("username", userName);
			param.put("password", pwd);
			param.put("platformid", platformid);
			param.put("imei", imei);
			HttpSv httpHp = new HttpSv(c);
			UserAccountEn en = new UserAccountEn();
			String action = ACTION + "/login";
			// R is forced false when no account or no H_Uid comes back, so a caller that sees R
			// true can read getT().getH_Uid().
			Result<UserAccountEn> result = httpHp.HbsPost(en, action, param);
			if(!result.getR() || result.getT() == null || result.getT().getH_Uid() == null){
				result.setR(false);
			}
			return result;
		}

		/**
		 * 
		 * @param realName
		 *            真实姓名
		 * @param userName
		 *            帐号用户名
		 * @param pwd
		 *            密码
		 * @param idcard
		 *            身份证号码
		 * @param cardno
		 *            卡号
		 * @param mobile
		 *            手机号码
		 * @param cardType
		 *            证件类型
		 * @param sex
		 *            性别
		 * @return 注册结果
		 */
		public Result<UserAccountEn> WebUserRegiste(String realName, 
				String userName, 
				String pwd, 
				String idcard,
				String cardno, 
				String mobile, 
				CardTypeEm cardType, 
				Integer sex) {
			HashMap<String, Object> param = new HashMap<String, Object>();
			// Identifier fields and the three date fields below are sent empty; only the caller's
			// values carry data.
			param.put("Uin", "");
			param.put("H_Uid", "");
			param.put("NdUid", "");

			param.put("H_AccountName", userName);
			param.put("H_Sex", sex);
			param.put("H_AccountPwd", pwd);
			param.put("H_RealName", realName);
			// The card type is sent as its enum ordinal, so reordering the CardTypeEm constants
			// changes what the server receives.
			param.put("H_IdCardType", cardType.ordinal());
			param.put("H_IdCardNo", idcard);
			param.put("H_CardNo", cardno);
			param.put("H_MobileNo", mobile);

			// 日期时间
			param.put("LastLoginTime", "");
			param.put("BindTime", "");
			param.put("CreateTime", "");

			HttpSv httpHp = new HttpSv(c);
			UserAccountEn en = new UserAccountEn();
			String action = ACTION + "/reg";
			return httpHp.HbsPut(en, action, param);
		}

		// ---------注册
		public Result<UserAccountEn> WebUserRegiste(UserAccountEn en) {
			// H_Sex is stored as a string and converted with StringHp.String2Int. The card type is
			// fixed to CardTypeEm.IDCard whatever the entity holds, and a missing returned account
			// sets R false.
			Integer sex = StringHp.String2Int(en.getH_Sex());
			Result<UserAccountEn> r = this.WebUserRegiste(en.getH_RealName(), en.getH_AccountName(), en.getH_AccountPwd(), en.getH_IdCardNo(), en.getH_CardNo(), en
					.getH_MobileNo(), CardTypeEm.IDCard, sex);
			if (!r.getR() || r.getT() == null) {
				r.setR(false);
			}
			return r;
		}
	}
