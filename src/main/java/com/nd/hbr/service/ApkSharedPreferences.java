/*
 * Typed getters and setters over one private preferences file, with each pair using one key
 * constant and every setter committing at once. A getter returns the default written in its call
 * when its key was never set. The search history is kept as a Gson JSON array string, and the
 * version-skip time as epoch milliseconds.
 */
package com.nd.hbr.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.hbs.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 应用配置，保存在 R.config.apk_SharedPreferences 指定的 SharedPreferences 文件中
 */
public class ApkSharedPreferences {

	/**
	 * Key names within the file; renaming one leaves values already saved under the old name
	 * unread.
	 */
	private static final String AUTO_LOGIN = "AUTO_LOGIN";
	private static final String REMEMBER_USERNAME = "REMEMBER_USERNAME";
	private static final String REMEMBER_PWD = "REMEMBER_PWD";
	private static final String USERNAME = "USERNAME";
	private static final String PWD = "PWD";
	private static final String NOTIFICATION_SERVICE = "NOTIFICATION_SERVICE";
	private static final String IS_FIRST_OPEN = "IS_FIRST_OPEN";
	private static final String SEARCH_HIS = "SEARCH_HIS";
	private static final String LATITUDE = "LATITUDE";
	private static final String LONGITUDE = "LONGITUDE";
	private static final String CITY_CODE = "CITY_CODE";
	private static final String IS_PASS_VERSION_UPDATE = "IS_PASS_VERSION_UPDATE";
	private static final String IS_PASS_VERSION_UPDATE_DATE = "IS_PASS_VERSION_UPDATE_DATE";

	private SharedPreferences sp;

	/**
	 * Opens the file once; every accessor reads or edits this one SharedPreferences object.
	 */
	public ApkSharedPreferences(Context context) {
		sp = getSharedPreferences(context);
	}

	/**
	 * Static, so it can be called without an instance; the file name comes from the
	 * R.config.apk_SharedPreferences string resource.
	 */
	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(context.getString(R.config.apk_SharedPreferences),
				Context.MODE_PRIVATE);
	}

	/** 是否自动登录，默认否 */
	public boolean getsAutoLogin() {
		return sp.getBoolean(AUTO_LOGIN, false);
	}

	public void setsAutoLogin(boolean autoLogin) {
		sp.edit().putBoolean(AUTO_LOGIN, autoLogin).commit();
	}

	/** 是否记住用户名，默认否 */
	public boolean getsRemerberUserName() {
		return sp.getBoolean(REMEMBER_USERNAME, false);
	}

	public void setsRemerberUserName(boolean remember) {
		sp.edit().putBoolean(REMEMBER_USERNAME, remember).commit();
	}

	/** 是否记住密码 */
	public void setsRemerberPwd(boolean remember) {
		sp.edit().putBoolean(REMEMBER_PWD, remember).commit();
	}

	/** 用户名，未保存时为 null */
	public String getUserName() {
		return sp.getString(USERNAME, null);
	}

	public void setUserName(String userName) {
		sp.edit().putString(USERNAME, userName).commit();
	}

	/** 删除保存的用户名 */
	public void clearUserName(String userName) {
		sp.edit().remove(USERNAME).commit();
	}

	/** 密码，未保存时为 null */
	public String getPwd() {
		return sp.getString(PWD, null);
	}

	public void setPwd(String pwd) {
		sp.edit().putString(PWD, pwd).commit();
	}

	/** 删除保存的密码 */
	public void clearPwd(String pwd) {
		sp.edit().remove(PWD).commit();
	}

	/** 推送服务：已开启时为服务类名，未开启时为 "" */
	public String getNotificationService() {
		return sp.getString(NOTIFICATION_SERVICE, "");
	}

	public void saveNotificationService() {
		sp.edit().putString(NOTIFICATION_SERVICE, "com.nd.hbr.androidpn.client.NotificationService")
				.commit();
	}

	public void removeNotificationService() {
		sp.edit().remove(NOTIFICATION_SERVICE).commit();
	}

	/** 是否第一次打开，默认是 */
	public boolean getIsfirstOpen() {
		return sp.getBoolean(IS_FIRST_OPEN, true);
	}

	public void setIsfirstOpen(boolean isFirstOpen) {
		sp.edit().putBoolean(IS_FIRST_OPEN, isFirstOpen).commit();
	}

	/** 记入搜索历史：最新的在前，不重复 */
	public void setSearchHis(String text) {
		// Removing first and then inserting at index 0 moves an existing entry to the front
		// instead of duplicating it: history [a, b] plus b becomes [b, a], and then plus c becomes
		// [c, b, a].
		List<String> his = getSearchHis();
		his.remove(text);
		his.add(0, text);
		// The whole list is rewritten as one JSON string under SEARCH_HIS on each call.
		sp.edit().putString(SEARCH_HIS, new Gson().toJson(his)).commit();
	}

	/** 搜索历史，没有时为空列表 */
	public List<String> getSearchHis() {
		// An absent key reads as "[]", which Gson turns into an empty list rather than null.
		List<String> his = new Gson().fromJson(sp.getString(SEARCH_HIS, "[]"),
				new TypeToken<List<String>>() {
				}.getType());
		// Copied into an ArrayList so that callers and setSearchHis can call remove and add on the
		// result, whatever list type Gson built.
		return new ArrayList<String>(his);
	}

	public void clearSearchHis() {
		sp.edit().remove(SEARCH_HIS).commit();
	}

	/** 纬度，默认 "" */
	public String getLatitude() {
		return sp.getString(LATITUDE, "");
	}

	public void setLatitude(String latitude) {
		sp.edit().putString(LATITUDE, latitude).commit();
	}

	/** 经度，默认 "" */
	public String getLongitude() {
		return sp.getString(LONGITUDE, "");
	}

	public void setLongitude(String longitude) {
		sp.edit().putString(LONGITUDE, longitude).commit();
	}

	/** 首次定位的城市编码，默认 "" */
	public String getCityCode() {
		return sp.getString(CITY_CODE, "");
	}

	public void setCityCode(String cityCode) {
		sp.edit().putString(CITY_CODE, cityCode).commit();
	}

	/** 是否已跳过版本更新，默认否 */
	public boolean getIsPassVersionUpdate() {
		return sp.getBoolean(IS_PASS_VERSION_UPDATE, false);
	}

	public void setIsPassVersionUpdate(boolean isPass) {
		sp.edit().putBoolean(IS_PASS_VERSION_UPDATE, isPass).commit();
	}

	/** 跳过版本更新的时间 */
	public Date getIsPassVersionUpdateDate() {
		// A missing key reads as 0, so the result is then the Unix epoch rather than null.
		return new Date(sp.getLong(IS_PASS_VERSION_UPDATE_DATE, 0));
	}

	public void setIsPassVersionUpdateDate(Date date) {
		// Stored as milliseconds since the epoch, taken from Date.getTime; a null date throws
		// NullPointerException here.
		sp.edit().putLong(IS_PASS_VERSION_UPDATE_DATE, date.getTime()).commit();
	}
}
