package com.nd.hbs.em;

/**
 * 仅仅设置个标识
 * @ClassName: BarEm 
 */
public enum BarEm {
	/**
	 * 搜索
	 */
	SEARCH,
	/**
	 * 个人中心
	 */
	CENTER, 
	/**
	 * 设置
	 */
	SETTING, 
	/**
	 * 更多
	 */
	MORE, 
	/**
	 * 资讯
	 */
	INFO
}
