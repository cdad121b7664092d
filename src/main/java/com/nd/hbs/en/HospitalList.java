/*
 * One page of hospitals, where the total is text, not a number; both fields can be read and
 * replaced.
 */
package com.nd.hbs.en;

import java.util.List;

/**
 * 医院列表(分页)
 */
public class HospitalList {
	/**
	 * 医院总数
	 */
	private String total;
	/**
	 * 医院信息
	 */
	private List<HospEn> hosp;

	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public List<HospEn> getHosp() {
		return hosp;
	}
	public void setHosp(List<HospEn> hosp) {
		this.hosp = hosp;
	}
}
