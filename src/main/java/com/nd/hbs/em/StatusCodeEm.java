package com.nd.hbs.em;

/**   
 * @Title: StatusCodeEm.java 
 * @Package com.nd.hbs.em 
 * @Description: 状态码
 */
public enum StatusCodeEm {
	/**
	 * Other is ordinal 0; the failure kinds follow in declaration order.
	 */
	Other,//其他
	TIME_OUT,//超时
	SERVER_ERROR,//服务器错误
	NOT_ACCEPTE,//请求不接受服务
	APP_OPERATE,//客户端错误
	NO_NET//网络异常
}
