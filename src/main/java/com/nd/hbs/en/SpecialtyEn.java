package com.nd.hbs.en;

/**   
 * @Title: SpecialtyEn.java 
 * @Package com.nd.hbs.en 
 * @Description: 专业model
 */
public class SpecialtyEn {
	/**
	 * 专业介绍
	 */
	private String desc;
	/**
	 * Tue, 01 Jul 2014 0:0:0 GMT
	 *可预约日期
	 */
	private String source_date_nums;
	/**
	 * 医院logo图片地址
	 */
	private String photo;
	/**
	 * 医院编号
	 */
	private String hosp_id;
	/**
	 * 医院名字
	 */
	private String hosp_name;
	/**
	 * 专业编号
	 */
	private String specialty_id;
	/**
	 * 专业名字
	 */
	private String specialty_name;
	/**
	 * 医生总数
	 */
	private String total_nums;
	/**
	 * 号源
	 */
	private String source_nums;
	
	private String id;
	
	private String book_days;
	/**
	 * 预约类型
	 */
	private int bookstarttype;
	
	private String name;
	

	/**
	 * 预约类型
	 * @return
	 */
	public int getBookstarttype() {
		return bookstarttype;
	}
	/**
	 * 预约类型
	 * @param bookstarttype
	 */
	public void setBookstarttype(int bookstarttype) {
		this.bookstarttype = bookstarttype;
	}
	/**
	 * 专业介绍
	 * @return
	 */
	public String getDesc() {
		return desc;
	}
	/**
	 * 专业介绍
	 * @param desc
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}
	/**
	 * Tue, 01 Jul 2014 0:0:0 GMT
	 *可预约日期
	 * @return
	 */
	public String getSource_date_nums() {
		return source_date_nums;
	}
	/**
	 * Tue, 01 Jul 2014 0:0:0 GMT
	 *可预约日期
	 * @param source_date_nums
	 */
	public void setSource_date_nums(String source_date_nums) {
		this.source_date_nums = source_date_nums;
	}
	/**
	 * 医院logo图片地址
	 * @return
	 */
	public String getPhoto() {
		return photo;
	}
	/**
	 * 医院logo图片地址
	 * @param photo
	 */
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	/**
	 * 医院编号
	 * @return
	 */
	public String getHosp_id() {
		return hosp_id;
	}
	/**
	 * 医院编号
	 * @param hosp_id
	 */
	public void setHosp_id(String hosp_id) {
		this.hosp_id = hosp_id;
	}
	/**
	 * 医院名字
	 * @return
	 */
	public String getHosp_name() {
		return hosp_name;
	}
	/**
	 * 医院名字
	 * @param hosp_name
	 */
	public void setHosp_name(String hosp_name) {
		this.hosp_name = hosp_name;
	}
	/**
	 * 专业编号
	 * @return
	 */
	public String getSpecialty_id() {
		return specialty_id;
	}
	/**
	 * 专业编号
	 * @param specialty_id
	 */
	public void setSpecialty_id(String specialty_id) {
		this.specialty_id = specialty_id;
	}
	/**
	 * 专业名字
	 * @return
	 */
	public String getSpecialty_name() {
		return specialty_name;
	}
	/**
	 * 专业名字
	 * @param specialty_name
	 */
	public void setSpecialty_name(String specialty_name) {
		this.specialty_name = specialty_name;
	}
	/**
	 * 专业编号
	 * @return
	 */
	public String getId() {
		// Returns specialty_id, the same value getSpecialty_id returns.
		return specialty_id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * 专业名字
	 * @return
	 */
	public String getName() {
		// Returns specialty_name, the same value getSpecialty_name returns.
		return specialty_name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	public String getTotal_nums() {
		return total_nums;
	}
	public void setTotal_nums(String total_nums) {
		this.total_nums = total_nums;
	}
	/**
	 * total_nums and source_nums are strings, so doing arithmetic with them needs parsing first.
	 */
	public String getSource_nums() {
		return source_nums;
	}
	public void setSource_Nums(String source_nums) {
		this.source_nums = source_nums;
	}
	public String getBook_days() {
		return book_days;
	}
	public void setBook_days(String book_days) {
		this.book_days = book_days;
	}
}
