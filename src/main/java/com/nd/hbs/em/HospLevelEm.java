package com.nd.hbs.em;

/**
 * @Title: HospLevelEm.java 
 * @Package com.nd.hbs.em 
 * @Description: 医院等级
 * (Other-其他；Level1-一级；Level2-二级甲等；Level3-三级甲等；) 
 */
public enum HospLevelEm {
	/**
	 * Other is ordinal 0; the levels follow in ascending order.
	 */
	Other,//其他	
	Level1,//一级
	Level2,//二级甲等	
	Level3//三级甲等
}
