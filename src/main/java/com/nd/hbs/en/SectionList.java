package com.nd.hbs.en;

import java.util.List;

/**
 * Sections of one hospital. total is text from the source and is not derived from the section list
 * size.
 */
public class SectionList {

	/**
	 * 医院编号
	 */
	private String hosp_id;
	/**
	 * 科室数目
	 */
	private String total;
	/**
	 * 科室信息
	 */
	private List<SectionEn> section;
	/**
	 * 医院编号
	 * @return
	 */
	public String getHosp_id(){
		return hosp_id;
	}
	/**
	 * 医院编号
	 * @param hosp_id
	 */
	public void setHosp_id(String hosp_id){
		this.hosp_id=hosp_id;
	}
	/**
	 * 科室数目
	 * @return
	 */
	public String getTotal(){
		return total;
	}
	/**
	 * 科室数目
	 * @param total
	 */
	public void setTotal(String total){
		this.total=total;
	}
	/**
	 * 科室信息
	 * @return
	 */
	public List<SectionEn> getSection() {
		// Returns the stored list itself, so changes made through it show up here.
		return section;
	}
	/**
	 * 科室信息
	 * @param section
	 */
	public void setSection(List<SectionEn> section) {
		this.section = section;
	}
	
	
}
