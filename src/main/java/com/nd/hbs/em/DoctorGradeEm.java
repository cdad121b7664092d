package com.nd.hbs.em;

/**   
 * @Title: DoctorGradeEm.java 
 * @Package com.nd.hbs.em 
 * @Description: 医生等级
 */
public enum DoctorGradeEm {
	/**
	 * Other comes first, so it has ordinal 0 and leads values().
	 */
	Other,//其他
	ZR,//主任
	FZR,//副主任
	ZZ,//主治
	ZY//住院
}
