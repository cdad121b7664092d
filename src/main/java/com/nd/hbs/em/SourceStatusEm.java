package com.nd.hbs.em;

/**   
 * @Title: SourceStatusEm.java 
 * @Package com.nd.hbs.em 
 * @Description: 号源状态
 */
public enum SourceStatusEm {
	/**
	 * Other is ordinal 0; the slot states follow in declaration order.
	 */
	Other,//其他	
	Valid,//可预约	
	Disable,//不可预约	
	Reserved,//已预约
	Diagnosed//已诊
}
