/*
 * Doctor record made of string fields plus one int. Most fields have only a getter, and no
 * constructor sets them, so these methods just read values filled in elsewhere, and an unfilled
 * field reads null. It is Serializable, and every field is a String or an int, so an instance can
 * be written whole with Java serialization.
 */
package com.nd.hbs.en;

import java.io.Serializable;

/**
 * @Title: DoctorEn.java
 * @Package com.nd.hbs.en
 * @Description: 医生model
 */
public class DoctorEn implements Serializable {

	/**
	 * Fixed version number for Java serialization; changing it, or changing the fields
	 * incompatibly, stops instances serialized earlier from reading back.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 医生编号
	 */
	private String doctor_id;
	/**
	 * 医生名字
	 */
	private String doctor_name;
	/**
	 * 医院名字
	 */
	private String hosp_name;
	/**
	 * 专业名字
	 */
	private String specialty_name;
	/**
	 * 职称
	 */
	private String grade_name;
	/**
	 * 学历编号
	 */
	private String grade2;
	/**
	 * 医生特长
	 */
	private String feat;
	/**
	 * 距离
	 */
	private String distance;
	/**
	 * 医生头像地址
	 */
	private String photo;
	/**
	 * 性别 1 男
	 */
	private String sex;
	/**
	 * 是否需要社保卡号 1 需要
	 */
	private String ssidif;
	/**
	 * 评价数
	 */
	private String commentcount;
	/**
	 * 评分
	 */
	private String score;
	/**
	 * 号源
	 */
	private String source_nums;
	/**
	 * 可预约日期号源
	 */
	private String source_date_nums;
	/**
	 * 可预约天数
	 */
	private String book_days;
	/**
	 * 预约类型
	 */
	private int bookstarttype;

	public String getDoctor_id() {
		return doctor_id;
	}
	public void setDoctor_id(String doctor_id) {
		this.doctor_id = doctor_id;
	}
	public String getDoctor_name() {
		return doctor_name;
	}
	public String getHosp_name() {
		return hosp_name;
	}
	public void setHosp_name(String hosp_name) {
		this.hosp_name = hosp_name;
	}
	public String getSpecialty_name() {
		return specialty_name;
	}
	public String getGrade_name() {
		return grade_name;
	}
	public String getGrade2() {
		return grade2;
	}
	public String getFeat() {
		return feat;
	}
	public String getDistance() {
		return distance;
	}
	public String getPhoto() {
		return photo;
	}
	public String getSex() {
		return sex;
	}
	public String getSsidif() {
		return ssidif;
	}
	public String getCommentcount() {
		return commentcount;
	}
	public String getScore() {
		return score;
	}
	/**
	 * 号源
	 * @return
	 */
	public String getSource_Nums() {
		return source_nums;
	}
	public void setSource_Nums(String source_nums) {
		this.source_nums = source_nums;
	}
	public String getSource_date_nums() {
		return source_date_nums;
	}
	public void setSource_date_nums(String source_date_nums) {
		this.source_date_nums = source_date_nums;
	}
	public String getBook_days() {
		return book_days;
	}
	public void setBook_days(String book_days) {
		this.book_days = book_days;
	}
	/**
	 * 预约类型
	 * @return
	 */
	public int getBookstarttype() {
		// An int, unlike the other fields, so it reads 0 rather than null when never set.
		return bookstarttype;
	}
	public void setBookstarttype(int bookstarttype) {
		this.bookstarttype = bookstarttype;
	}
}
