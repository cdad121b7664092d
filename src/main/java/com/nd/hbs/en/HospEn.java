/*
 * Hospital record, where getId and getName are second getters for hosp_id and hosp_name.
 * cHospListAdapter reads getName, getAddr, getDesc, getLevel, getGrade, getDistance and getPhoto.
 * Only city_code has a setter.
 */
package com.nd.hbs.en;

/**
 * @Title: HospEn.java
 * @Package com.nd.hbs.en
 * @Description: 医院model
 */
public class HospEn {
	/**
	 * 城市编号(本地保存)
	 */
	private String city_code;
	/**
	 * 医院编号
	 */
	private String hosp_id;
	/**
	 * 医院名字
	 */
	private String hosp_name;
	/**
	 * 医院简称
	 */
	private String alias;
	/**
	 * 医院logo图片地址
	 */
	private String photo;
	/**
	 * 医院地址
	 */
	private String addr;
	/**
	 * 医院介绍
	 */
	private String desc;
	/**
	 * 医院级别
	 */
	private String level;
	/**
	 * 医院等次
	 */
	private String grade;
	/**
	 * 距离
	 */
	private String distance;
	/**
	 * 可预约天数
	 */
	private String book_days;
	/**
	 * 预约类型
	 */
	private int bookstarttype;

	public HospEn() {
	}

	/**
	 * The parameter order is city_code, hosp_id, alias, photo, hosp_name, book_days,
	 * bookstarttype, not the field order, and all but the last are Strings, so swapped arguments
	 * still compile; addr, desc, level, grade and distance stay null.
	 */
	public HospEn(String city_code, String hosp_id, String alias, String photo,
			String hosp_name, String book_days, int bookstarttype) {
		this.city_code = city_code;
		this.hosp_id = hosp_id;
		this.alias = alias;
		this.photo = photo;
		this.hosp_name = hosp_name;
		this.book_days = book_days;
		this.bookstarttype = bookstarttype;
	}

	public String getCity_code() {
		return city_code;
	}
	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}
	public String getHosp_id() {
		return hosp_id;
	}
	public String getHosp_name() {
		return hosp_name;
	}
	/**
	 * 医院编号
	 * @return
	 */
	public String getId() {
		return hosp_id;
	}
	/**
	 * 医院名字
	 * @return
	 */
	public String getName() {
		return hosp_name;
	}
	public String getAlias() {
		return alias;
	}
	public String getPhoto() {
		return photo;
	}
	public String getAddr() {
		return addr;
	}
	public String getDesc() {
		return desc;
	}
	public String getLevel() {
		return level;
	}
	public String getGrade() {
		return grade;
	}
	public String getDistance() {
		return distance;
	}
	public String getBook_days() {
		return book_days;
	}
	/**
	 * 预约类型
	 * @return
	 */
	public int getBookstarttype() {
		// Reads 0 when never set, since it is an int.
		return bookstarttype;
	}
}
