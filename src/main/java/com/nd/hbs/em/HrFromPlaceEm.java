package com.nd.hbs.em;

/**
 * 页面进入模式标识
 * @ClassName: HrFromPlaceEm 
 * @Description: 1. doccomment 医生评价
 * 2. doctor. doccomment注释模式
 */
public enum HrFromPlaceEm {
	/**
	 * 默认
	 */
	OTHER,
	/**
	 * 注释模式
	 */
	DOCREC,
	/**
	 * 医生主页
	 */
	DOC,
	/**
	 * 搜索
	 */
	SEARCH_DOC
}
