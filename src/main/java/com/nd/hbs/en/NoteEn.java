/*
 * Carries four strings for one doctor: an id and three note texts, filled by the four-argument
 * constructor or by the setters; the empty constructor leaves all four null.
 */
package com.nd.hbs.en;

public class NoteEn {
	public NoteEn(){
		
	}
	/**
	 * Arguments map one to one onto fields in the order id, dordernote, attentionnote, navnote, so
	 * swapping two note arguments still compiles.
	 */
	public NoteEn(String doctor_id, String dordernote,String attentionnote,String navnote ){
		 this.doctor_id = doctor_id;
		 this.dordernote = dordernote;
		 this.attentionnote = attentionnote;
		 this.navnote = navnote;
	}
	private String doctor_id;
	
	public String getDoctor_id() {
		return doctor_id;
	}
	public void setDoctor_id(String doctor_id) {
		this.doctor_id = doctor_id;
	}
	public String getDordernote() {
		return dordernote;
	}
	public void setDordernote(String dordernote) {
		this.dordernote = dordernote;
	}
	public String getAttentionnote() {
		return attentionnote;
	}
	public void setAttentionnote(String attentionnote) {
		this.attentionnote = attentionnote;
	}
	public String getNavnote() {
		return navnote;
	}
	public void setNavnote(String navnote) {
		this.navnote = navnote;
	}
	private String dordernote;
	private String attentionnote;
	private String navnote;
}
