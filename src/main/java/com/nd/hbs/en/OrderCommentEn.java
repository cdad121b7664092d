package com.nd.hbs.en;

/**
 * One comment on a booking. Scores and the 0/1 real-name flag are kept as text and never parsed
 * here.
 */
public class OrderCommentEn {
	/**
	 * 评价日期
	 */
	private String createtime;
	/**
	 * 医生服务态度评分
	 */
	private String doctorservice;
	/**
	 * 医生效果评分
	 */
	private String doctoreffect;
	/**
	 * 是否做了实名认证
	 */
	private String isvalid;
	/**
	 * 评论内容
	 */
	private String comment;
	/**
	 * 就诊人姓名
	 */
	private String sickname;
	/**
	 * 用户昵称
	 */
	private String h_realname;
	/**
	 * 用户中心唯一识别码
	 */
	private String h_uid;
	/**
	 * 医生姓名
	 */
	private String h_doctorname;
	/**
	 * 评价唯一ID
	 */
	private long yuyueordercommentid;
	//平台订单编号
	private String h_orderid;
	//医生ID
	private String h_doctorid;
	
	/**
	 * 评价日期
	 * @return createtime
	 */
	public String getCreatetime() {
		return createtime;
	}
	
	/**
	 * 评价日期
	 * @param createtime
	 */
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	/**
	 * 医生服务态度评分
	 * @return doctorservice
	 */
	public String getDoctorservice() {
		return doctorservice;
	}
	/**
	 * 医生服务态度评分
	 * @param doctorservice
	 */
	public void setDoctorservice(String doctorservice) {
		this.doctorservice = doctorservice;
	}
	/**
	 * 医生效果评分
	 * @return doctoreffect
	 */
	public String getDoctoreffect() {
		return doctoreffect;
	}
	/**
	 * 医生效果评分
	 * @param doctoreffect
	 */
	public void setDoctoreffect(String doctoreffect) {
		this.doctoreffect = doctoreffect;
	}

	/**
	 * 是否做了实名认证
	 * @return 0 或者 1
	 */
	public String getIsvalid() {
		return isvalid;
	}
	
	/**
	 * 是否做了实名认证
	 * @param isvalid 0 或者 1
	 */
	public void setIsvalid(String isvalid) {
		this.isvalid = isvalid;
	}
	
	/**
	 * 评论内容
	 * @return comment
	 */
	public String getComment() {
		return comment;
	}
	
	/**
	 * 评论内容
	 * @param comment
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}
	
	/**
	 * 就诊人姓名
	 * @return sickname
	 */
	public String getSickname() {
		return sickname;
	}
	
	/**
	 * 就诊人姓名
	 * @param sickname
	 */
	public void setSickname(String sickname) {
		this.sickname = sickname;
	}

	/**
	 * 用户昵称
	 * @return h_realname
	 */
	public String getH_realname() {
		return h_realname;
	}

	/**
	 * 用户昵称
	 * @param h_realname
	 */
	public void setH_realname(String h_realname) {
		this.h_realname = h_realname;
	}

	/**
	 * 用户中心唯一识别码
	 * @return h_uid
	 */
	public String getH_uid() {
		return h_uid;
	}

	/**
	 * 用户中心唯一识别码
	 * @param h_uid
	 */
	public void setH_uid(String h_uid) {
		this.h_uid = h_uid;
	}

	/**
	 * 医生姓名
	 * @return h_doctorname
	 */
	public String getH_doctorname() {
		return h_doctorname;
	}

	/**
	 * 医生姓名
	 * @param h_doctorname
	 */
	public void setH_doctorname(String h_doctorname) {
		this.h_doctorname = h_doctorname;
	}

	/**
	 * 评价唯一ID
	 * @return yuyueordercommentid
	 */
	public long getYuyueordercommentid() {
		// 0 means no ID has been set.
		return yuyueordercommentid;
	}

	/**
	 * 评价唯一ID
	 * @param yuyueordercommentid
	 */
	public void setYuyueordercommentid(long yuyueordercommentid) {
		this.yuyueordercommentid = yuyueordercommentid;
	}
	
	/**
	 * h_orderid and h_doctorid are plain strings, null until set.
	 */
	public String getH_orderid() {
		return h_orderid;
	}
	public void setH_orderid(String h_orderid) {
		this.h_orderid = h_orderid;
	}
	public String getH_doctorid() {
		return h_doctorid;
	}
	public void setH_doctorid(String h_doctorid) {
		this.h_doctorid = h_doctorid;
	}
	
}
