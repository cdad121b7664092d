package com.nd.hbs.en;

/**
 * 系统预约提示帮助表
 * @ClassName: SysyuyuehelpEN 
 */
public class SysyuyuehelpEN {

	/**
	 * 系统预约设置帮助ID
	 * @return
	 */
	public String getSysyuyuehelpid() {
		return sysyuyuehelpid;
	}
	/**
	 * 系统预约设置帮助ID
	 * @param sysyuyuehelpid
	 */
	public void setSysyuyuehelpid(String sysyuyuehelpid) {
		this.sysyuyuehelpid = sysyuyuehelpid;
	}
	/**
	 * 帮助内容
	 * @return
	 */
	public String getYuyuehelptext() {
		return yuyuehelptext;
	}
	/**
	 * 帮助内容
	 * @param yuyuehelptext
	 */
	public void setYuyuehelptext(String yuyuehelptext) {
		this.yuyuehelptext = yuyuehelptext;
	}
	/**
	 * 创建时间
	 * @return
	 */
	public String getCreatetime() {
		return createtime;
	}
	/**
	 * 创建时间
	 * @param createtime
	 */
	public void setCreatetime(String createtime) {
		// createtime is public, so it can be read or written directly as well as through these
		// accessors.
		this.createtime = createtime;
	}

	/**
	 * sysyuyuehelpid
	 * 系统预约设置帮助ID
	 */
	private String sysyuyuehelpid;
	/**
	 * yuyuehelptext
	 * 帮助内容
	 */
	
	private String yuyuehelptext;
	/**
	 * createtime
	 * 创建时间
	 */
	public String createtime;

}
