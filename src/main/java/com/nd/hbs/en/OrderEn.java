/*
 * Booking order record made of string fields for the hospital, doctor, visit slot, patient and
 * order state. Every member is a getter, and nothing here assigns the fields, so these methods
 * only read values filled in elsewhere; any field never filled reads null.
 */
package com.nd.hbs.en;

/**
 * @Title: OrderEn.java
 * @Package com.nd.hbs.en
 * @Description: 预约订单model
 */
public class OrderEn {

	/**
	 * 订单编号
	 */
	private String order_id;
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
	 * 职称
	 */
	private String grade_name;
	/**
	 * 就诊日期
	 */
	private String book_date;
	/**
	 * 就诊时间
	 */
	private String book_time;
	/**
	 * 可预约天数
	 */
	private String book_days;
	/**
	 * 就诊序号
	 */
	private String sequence;
	/**
	 * 订单状态
	 */
	private String status;
	/**
	 * 证件号码
	 */
	private String id_card;
	/**
	 * 就诊人
	 */
	private String name;
	/**
	 * 性别 0 女
	 */
	private String sex;
	/**
	 * 医生头像地址
	 */
	private String photo;
	/**
	 * 评价数
	 */
	private String commentcount;
	/**
	 * 是否已评价 1 已评
	 */
	private String commented;
	/**
	 * 取消日期
	 */
	private String cancel_date;

	public String getOrder_id() {
		return order_id;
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
	public String getGrade_name() {
		return grade_name;
	}
	public String getBook_date() {
		return book_date;
	}
	public String getBook_time() {
		return book_time;
	}
	public String getBook_days() {
		return book_days;
	}
	public String getSequence() {
		return sequence;
	}
	public String getStatus() {
		return status;
	}
	public String getId_card() {
		return id_card;
	}
	/**
	 * This name is the patient's, not the doctor's or the hospital's, which have their own
	 * getters.
	 */
	public String getName() {
		return name;
	}
	/**
	 * A text flag: "0" means female, so tests must compare strings, not ints.
	 */
	public String getSex() {
		return sex;
	}
	public String getPhoto() {
		return photo;
	}
	/**
	 * The comment count is held as text and must be parsed before any arithmetic.
	 */
	public String getCommentcount() {
		return commentcount;
	}
	/**
	 * Also text: "1" means the order has been commented on, so a test compares strings.
	 */
	public String getCommented() {
		return commented;
	}
	public String getCancel_date() {
		return cancel_date;
	}
}
