package com.nd.hbs.em;

/**   
 * @Title: TypeEm.java 
 * @Package com.nd.hbs.em 
 * @Description: 图片缓存设置标识
 */
public enum TypeEm {
	/**
	 * BGCOLOR marks a colour background; BGDRAW marks a drawable one.
	 */
	BGCOLOR,//颜色
	BGDRAW//可绘制
}
