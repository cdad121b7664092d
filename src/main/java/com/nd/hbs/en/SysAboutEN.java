package com.nd.hbs.en;

/**
 * 系统关于
 * @ClassName: SysAboutEN
 */
public class SysAboutEN {

	/**
	 * 关于内容
	 */
	private String abouttext;
	/**
	 * 电话
	 */
	private String tel;
	/**
	 * 网址
	 */
	private String homepage;

	/**
	 * 关于内容
	 * @return
	 */
	public String getAbouttext() {
		return abouttext;
	}
	/**
	 * 关于内容
	 * @param abouttext
	 */
	public void setAbouttext(String abouttext) {
		this.abouttext = abouttext;
	}
	/**
	 * 电话
	 * @return
	 */
	public String getTel() {
		return tel;
	}
	/**
	 * 电话
	 * @param tel
	 */
	public void setTel(String tel) {
		this.tel = tel;
	}
	/**
	 * 网址
	 * @return
	 */
	public String getHomepage() {
		return homepage;
	}
	/**
	 * 网址
	 * @param homepage
	 */
	public void setHomepage(String homepage) {
		this.homepage = homepage;
	}
}
