package com.nd.hbs.em;

/**   
 * @Title: PicEm.java 
 * @Package com.nd.hbs.em 
 * @Description: 图片缓存使用标识
 */
public enum PicEm {
	/**
	 * Each constant marks which screen's image cache is in use.
	 */
	UserCenter,//用户中心默认头像图片缓存使用标识	
	Login,//引导页左滑到登录界面后中间主页图片缓存使用标识	
	Reg,//引导页登录界面图片缓存使用标识	
	YinDao//引导页图片缓存使用标识
}
