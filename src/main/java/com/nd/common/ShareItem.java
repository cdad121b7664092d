/*
 * Describes one share option as an icon resource id, a description and a type code. It also holds
 * constants for the channel type codes, each channel's key and secret strings, and one .dat file
 * name per channel.
 */
package com.nd.common;

public class ShareItem {
	/**
	 * These codes are the values meant for the type field, though the class itself never checks
	 * that type falls in the range 1 to 5.
	 */
	public static final int WEIXIN = 1;
	public static final int SINAWEIBO = 2;
	public static final int TENCENTWEIBO = 3;
	public static final int MESSAGE = 4;
	public static final int COPYLINK = 5;
	
	public static final String WEIXIN_KEY="YOUR_WEIXIN_APP_ID";
	public static final String WEIXIN_SECRET="YOUR_WEIXIN_APP_SECRET";
	public static final String SINAWEIBO_KEY="YOUR_SINAWEIBO_APP_KEY";
	public static final String SINAWEIBO_SECRET="YOUR_SINAWEIBO_APP_SECRET";
	public static final String TENCENTWEIBO_KEY="YOUR_TENCENTWEIBO_APP_KEY";
	public static final String TENCENTWEIBO_SECRET="YOUR_TENCENTWEIBO_APP_SECRET";
	public static final String OAUTH_WEIXIN="auth_weixin.dat";
	public static final String OAUTH_SINA="auth_sina.dat";
	public static final String OAUTH_TENCENT="auth_tencent.dat";
	private int type;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getResourceid() {
		return resourceid;
	}
	public void setResourceid(int resourceid) {
		this.resourceid = resourceid;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	private int resourceid;
	private String desc;
	
	/**
	 * Stores the arguments as given, with no validation of resourceid or type.
	 */
	public ShareItem(int resourceid,String desc, int type) {
		this.resourceid=resourceid;
		this.desc=desc;
		this.type=type;
	}
	
	/**
	 * Leaves type and resourceid at 0 and desc null; a type of 0 matches none of the type
	 * constants.
	 */
	public ShareItem() {
	}
}
