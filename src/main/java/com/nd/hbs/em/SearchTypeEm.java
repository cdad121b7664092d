package com.nd.hbs.em;

/**   
 * @Title: SearchTypeEm.java 
 * @Package com.nd.hbs.em 
 * @Description: 搜索类别的枚举   
 */
public enum SearchTypeEm {
	/**
	 * 默认全部类别
	 */
	all,
	/**
	 * mode=1 仅搜索医院
	 */
	hosp, 
	/**
	 * mode=2 仅搜索科室
	 */
	sec, 
	/**
	 * mode=3 仅搜索医生
	 */
	doc
}
