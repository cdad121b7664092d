package com.nd.hbs.en;

import java.util.Date;

/**   
 * @Title: TimeEn.java 
 * @Package com.nd.hbs.en 
 */
public class TimeEn {

	/**
	 * @Fields date : 日期
	 */
	private Date date;
	/**
	 * @Fields weekName : 星期几
	 */ 
	private String weekName;
	/**
	 * @Fields day : 纯日期 7月18日
	 */ 
	private String day;
	/**
	 * 时间
	 */
	private String time;
	/**
	 * 医生可预约数
	 */
	private Integer source_count;

	/**
	 * 日期格式如（2014-7-14）
	 * @return
	 */
	public String getTime() {
		return time;
	}
	/**
	 * 日期格式如（2014-7-14）
	 * @param time
	 */
	public void setTime(String time) {
		this.time = time;
	}
	/**
	 * @param date the date to set : 日期
	 */
	public void setDate(Date date) {
		this.date = date;
	}
	/**
	 * @param weekName the weekName to set : 星期几
	 */
	public void setWeekName(String weekName) {
		this.weekName = weekName;
	}
	/**
	 * @param day the day to set : 纯日期 7月18日
	 */
	public void setDay(String day) {
		this.day = day;
	}
	/**
	 * @return the date : 日期
	 */
	public Date getDate() {
		return date;
	}
	/**
	 * @return the weekName : 星期几
	 */
	public String getWeekName() {
		return weekName;
	}
	/**
	 * @return the day : 纯日期 7月18日
	 */
	public String getDay() {
		return day;
	}
	/**
	 * 医生可预约数
	 * @return
	 */
	public Integer getSource_count(){
		// An Integer, so it reads null when never set; unboxing it to int then throws
		// NullPointerException.
		return source_count;
	}
	/**
	 * 医生可预约数
	 * @param source_count
	 */
	public void setSource_count(Integer source_count){
		this.source_count = source_count;
	}
}
