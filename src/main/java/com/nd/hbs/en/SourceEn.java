/*
 * Appointment slot record made of string fields read through getters only; nothing here assigns
 * them, so an unfilled field reads null.
 */
package com.nd.hbs.en;

/**
 * @Title: SourceEn.java
 * @Package com.nd.hbs.en
 * @Description: 号源model
 */
public class SourceEn {
	/**
	 * 号源编号
	 */
	private String source_id;
	/**
	 * 医院编号
	 */
	private String hosp_id;
	/**
	 * 医院名字
	 */
	private String hosp_name;
	/**
	 * 医生编号
	 */
	private String doctor_id;
	/**
	 * 医生名字
	 */
	private String doctor_name;
	/**
	 * 专业名字
	 */
	private String specialty_name;
	/**
	 * 就诊日期 yyyy-MM-dd
	 */
	private String date;
	/**
	 * 就诊时间 HH:mm
	 */
	private String time;
	/**
	 * 就诊序号
	 */
	private String sequence;
	/**
	 * 号源类型 1 特需号
	 */
	private String source_type;
	/**
	 * 可预约日期号源
	 */
	private String source_date_nums;
	/**
	 * 星期
	 */
	private String schedWeek;

	public String getSource_id() {
		return source_id;
	}
	public String getHosp_id() {
		return hosp_id;
	}
	public String getHosp_name() {
		return hosp_name;
	}
	public String getDoctor_id() {
		return doctor_id;
	}
	public String getDoctor_name() {
		return doctor_name;
	}
	public String getSpecialty_name() {
		return specialty_name;
	}
	/**
	 * Plain text; because the form is zero-padded with the year first, comparing two such strings
	 * orders them by day without parsing.
	 */
	public String getDate() {
		return date;
	}
	public String getTime() {
		return time;
	}
	public String getSequence() {
		return sequence;
	}
	/**
	 * A text flag where "1" marks the special slot kind, so tests compare strings.
	 */
	public String getSource_type() {
		return source_type;
	}
	public String getSource_date_nums() {
		return source_date_nums;
	}
	/**
	 * schedWeek is camelCase, unlike the snake_case fields around it, and its getter keeps that
	 * spelling.
	 */
	public String getSchedWeek() {
		return schedWeek;
	}
}
