/*
 * Plain data holder for one page of a hospital's specialty list: the hospital id, the total kept
 * as a string rather than a number, and the SpecialtyEn entries, each with a getter and setter.
 */
package com.nd.hbs.en;

import java.util.List;

/**
 * 专业列表(分页)
 */
public class SpecialtyList {
	/**
	 * 医院编号
	 */
	private String hosp_id;
	/**
	 * 专业总数
	 */
	private String total;
	/**
	 * 专业信息
	 */
	private List<SpecialtyEn> specialty;

	public String getHosp_id() {
		return hosp_id;
	}
	public void setHosp_id(String hosp_id) {
		this.hosp_id = hosp_id;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public List<SpecialtyEn> getSpecialty() {
		return specialty;
	}
	public void setSpecialty(List<SpecialtyEn> specialty) {
		this.specialty = specialty;
	}
}
