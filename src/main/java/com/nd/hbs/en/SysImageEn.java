package com.nd.hbs.en;

/**
 * 系统图片格式
 * @ClassName: SysImageEn 
 */
public class SysImageEn {

	/**
	 * 排序(此值如果一样按默认排序)
	 * @return
	 */
	public String getSort() {
		return Sort;
	}
	/**
	 * 排序(此值如果一样按默认排序)
	 * @param sort
	 */
	public void setSort(String sort) {
		// The field is capitalised and the parameter is not, so no this. is needed.
		Sort = sort;
	}
	/**
	 * 图片下的文字
	 * @return
	 */
	public String getImagetext() {
		return imagetext;
	}
	/**
	 * 图片下的文字
	 * @param imagetext
	 */
	public void setImagetext(String imagetext) {
		this.imagetext = imagetext;
	}
	/**
	 * 图片路径
	 * @return
	 */
	public String getImagesrc() {
		return imagesrc;
	}
	/**
	 * 图片路径
	 * @param imagesrc
	 */
	public void setImagesrc(String imagesrc) {
		this.imagesrc = imagesrc;
	}
	/**
	 * 所属系统图片空间ID
	 * @return
	 */
	public String getSysimagespace() {
		return sysimagespace;
	}
	/**
	 * 所属系统图片空间ID
	 * @param sysimagespace
	 */
	public void setSysimagespace(String sysimagespace) {
		this.sysimagespace = sysimagespace;
	}
	/**
	 * 系统图片唯一ID
	 * @return
	 */
	public String getSysimageid() {
		return sysimageid;
	}
	/**
	 * 系统图片唯一ID
	 * @param sysimageid
	 */
	public void setSysimageid(String sysimageid) {
		this.sysimageid = sysimageid;
	}

	/**
	 * Null until set; every field here is a string.
	 */
	private String Sort;
	private String imagetext;
	private String imagesrc;
	private String sysimagespace;
	private String sysimageid;

}
