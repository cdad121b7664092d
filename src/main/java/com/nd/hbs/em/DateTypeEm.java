package com.nd.hbs.em;

/**   
 * @Title: DateTypeEm.java 
 * @Package com.nd.hbs.em 
 * @Description: 来源标识
 * 列标题，表标题
 * total  精确日期
 * simple 取消列标题，只用转换后的日期即可
 */
public enum DateTypeEm {
	/**
	 * TOTAL keeps the column title with the exact date; SIMPLE shows only the converted date.
	 */
	TOTAL,
	SIMPLE
}
