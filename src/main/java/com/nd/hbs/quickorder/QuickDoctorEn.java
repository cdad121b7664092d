/*
 * Read-only result of a quick booking request: return code, message text and the recommended
 * doctor.
 */
package com.nd.hbs.quickorder;

import com.nd.hbs.en.DoctorEn;

/**
 * 快速预约返回结果
 */
public class QuickDoctorEn {
	/**
	 * 返回值 1 成功
	 */
	private String rtn;
	/**
	 * 提示信息
	 */
	private String msg;
	/**
	 * 推荐医生
	 */
	private DoctorEn doctor;

	public String getRtn() {
		return rtn;
	}
	public String getMsg() {
		return msg;
	}
	public DoctorEn getDoctor() {
		return doctor;
	}
}
