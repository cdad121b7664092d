/*
 * A page of hospitals together with a list of area names, with getters only.
 */
package com.nd.hbs.en;

import java.util.List;

/**
 * 医院列表及所在地区
 */
public class HospExpandList {
	/**
	 * 医院列表
	 */
	private HospitalList hosp;
	/**
	 * 地区
	 */
	private List<String> area;

	public HospitalList getHosp() {
		return hosp;
	}
	public List<String> getArea() {
		return area;
	}
}
