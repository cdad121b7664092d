/*
 * One page of doctors: the total as text and this page's DoctorEn list, with getters only.
 */
package com.nd.hbs.en;

import java.util.List;

/**
 * 医生列表(分页)
 */
public class DoctorList {
	/**
	 * 医生总数
	 */
	private String total;
	/**
	 * 医生信息
	 */
	private List<DoctorEn> doctor;

	public String getTotal() {
		return total;
	}
	public List<DoctorEn> getDoctor() {
		return doctor;
	}
}
