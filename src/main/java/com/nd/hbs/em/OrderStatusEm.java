package com.nd.hbs.em;

/**   
 * @Title: OrderStatusEm.java 
 * @Package com.nd.hbs.em 
 * @Description: 预约单状态
 */
public enum OrderStatusEm {
	/**
	 * Other leads with ordinal 0; the order states follow in declaration order.
	 */
	Other,
	Undiagnosedm,//待就诊
	Diagnosed,//已就诊
	Cancle,//预约单取消
	Expired//过期
}
