/*
 * Holds one integer constant per list or gallery screen: three screens get 5 and three get 8.
 */
package com.nd.hbr.service;

public class ImageLinkCountSv {
	// 医院图片列表
	public static final Integer HOSP_LIST_LISTVIEW = 5;

	// 搜索页医院列表
	public static final Integer SEARCH_HOSP_LIST_LISTVIEW = 8;

	// 首页图库
	public static final Integer MAIN_GALLERY = 8;

	// 推荐医生展示
	public static final Integer DOC_REC_LISTVIEW = 8;

	// 推荐医生列表展示
	public static final Integer DOC_LIST_LISTVIEW = 5;

	// 预约订单展示
	public static final Integer ORDER_LIST_LISTVIEW = 5;

}
