/*
 * Data holder for booking slots merged by time of day: the HH:mm time, the summed slot count, and
 * the doctor ids as one comma-terminated string.
 */
package com.nd.hbs.en;

/**
 * 按时间合并的号源
 */
public class TimeTotalSourceEn {
	/**
	 * 时间 HH:mm
	 */
	private String time;
	/**
	 * 号源总数
	 */
	private int source;
	/**
	 * 医生编号,以逗号结尾 如"7,9,"
	 */
	private String doctors;

	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getSource() {
		return source;
	}
	public void setSource(int source) {
		this.source = source;
	}
	public String getDoctors() {
		return doctors;
	}
	public void setDoctors(String doctors) {
		this.doctors = doctors;
	}
}
