/*
 * Holds one user account's time, identity and login fields as strings, filled through setters.
 * Eight getters (mobile, card, id card number, real name, account password, account name, uin,
 * uid) turn null into an empty string, while the three time getters, getH_IdCardType, getNdUid and
 * getH_Sex return null as stored, so callers need a null check only for those.
 */
package com.nd.hbs.en;

public class UserAccountEn {
	
	/**
	 * createtime
	 * 用户创建时间
	 */	
	private String createtime;
	/**
	 * bindtime
	 * 用户绑定时间
	 */	
	private String bindtime;
	/**
	 * lastlogintime
	 * 最后一次登录时间
	 */	
	private String lastlogintime;
	/**
	 * hmobileno
	 * 手机号
	 */	
	private String h_mobileno;
	/**
	 * h_cardno
	 * 社保卡号
	 */	
	private String h_cardno;
	/**
	 * h_idcardno
	 * 证件号码
	 */	
	private String h_idcardno;
	/**
	 * h_idcardtype
	 * 证件类型
	 */	
	private String h_idcardtype;
	/**
	 * hrealname
	 * 真实姓名
	 */	
	private String h_realname;
	/**
	 * h_sex
	 * 性别
	 */	
	private String h_sex;
	/**
	 * haccountpwd
	 * 用户密码
	 */	
	private String h_accountpwd;

	/**
	 * haccountname
	 * 用户中心登录名，预约系统密码重置消息发送地址
	 */	
	private String h_accountname;
	/**
	 * uin
	 * 财付通或拍拍通行证号（预留）
	 */	
	private String uin;
	/**
	 * uid
	 * 用户中心的唯一标识，预约系统唯一标识
	 */	
	private String h_uid;
	/**
	 * nduid
	 * 网盟商城iphoneios的用户唯一标识
	 */	
	private String nduid;
	private String pwd;
	/**
	 * 创建时间
	 */	
	public String getCreateTime() {
		return createtime;
	}
	/**
	 * Accessor names use mixed case unlike the lowercase fields, so JavaBeans introspection sees
	 * properties such as createTime and h_MobileNo, not createtime and h_mobileno.
	 */
	public void setCreateTime(String CreateTime) {
		this.createtime = CreateTime;
	}
	public String getBindTime() {
		return bindtime;
	}
	public void setBindTime(String BindTime) {
		this.bindtime = BindTime;
	}
	public String getLastLoginTime() {
		return lastlogintime;
	}
	public void setLastLoginTime(String LastLoginTime) {
		this.lastlogintime = LastLoginTime;
	}
	public String getH_MobileNo() {
		// An empty result means the field was never set, was set to null or was set to an empty
		// string; this getter cannot tell those cases apart.
		return h_mobileno == null? "":h_mobileno;
	}
	public void setH_MobileNo(String MobileNo) {
		this.h_mobileno = MobileNo;
	}
	public String getH_CardNo() {
		return h_cardno == null? "":h_cardno;
	}
	public void setH_CardNo(String CardNo) {
		this.h_cardno = CardNo;
	}
	public String getH_IdCardNo() {
		return h_idcardno == null?"":h_idcardno;
	}
	public void setH_IdCardNo(String IdCardNo) {
		this.h_idcardno = IdCardNo;
	}
	public String getH_IdCardType() {
		// Unlike the neighbouring identity getters, this returns null as-is when no card type was
		// set.
		return h_idcardtype;
	}
	public void setH_IdCardType(String IdCardType) {
		this.h_idcardtype = IdCardType;
	}
	public String getH_RealName() {
		return h_realname == null? "":h_realname;
	}
	public void setH_RealName(String RealName) {
		this.h_realname = RealName;
	}
	public String getH_AccountPwd() {
		return h_accountpwd == null? "":h_accountpwd;
	}
	public void setH_AccountPwd(String AccountPwd) {
		this.h_accountpwd = AccountPwd;
	}

	public String getH_AccountName() {
		return h_accountname == null? "":h_accountname;
	}
	public void setH_AccountName(String AccountName) {
		this.h_accountname = AccountName;
	}
	public String getUin() {
		return uin == null? "":uin;
	}
	public void setUin(String Uin) {
		this.uin = Uin;
	}
	public String getH_Uid() {
		return h_uid == null? "":h_uid;
	}
	public void setH_Uid(String Uid) {
		this.h_uid = Uid;
	}
	public String getNdUid() {
		// Returns null when never set, unlike getH_Uid just above.
		return nduid;
	}
	public void setNdUid(String NdUid) {
		this.nduid = NdUid;
	}
	public String getH_Sex() {
		// Also passes null through; the class stores sex as a free string with no check on its
		// value.
		return h_sex;
	}
	public void setH_Sex(String Sex) {
		this.h_sex = Sex;
	}


}
