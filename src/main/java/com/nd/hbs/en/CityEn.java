/*
 * Plain bean for one city: each getter returns one field and each setter replaces it, with no
 * checks, so any field may be null.
 */
package com.nd.hbs.en;

/**
 * 城市(R.array.fjcity 的一项 "code|name|BDCode")
 */
public class CityEn {
	/**
	 * 城市编号
	 */
	private String code;
	/**
	 * 城市名称
	 */
	private String name;
	/**
	 * 定位城市编号
	 */
	private String BDCode;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getBDCode() {
		return BDCode;
	}
	public void setBDCode(String BDCode) {
		this.BDCode = BDCode;
	}
}
