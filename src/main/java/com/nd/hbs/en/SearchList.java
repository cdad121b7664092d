/*
 * Groups the three result lists of one search, each set and read on its own; a list that was never
 * set stays null, so readers must check it before use.
 */
package com.nd.hbs.en;

/**
 * 仅仅存放3个类的Model数据
 * @ClassName: SearchList 
 */
public class SearchList{
	
	private HospitalList hosps;
	
	private SpecialtyList specialtys;
	
	private DoctorList doctors;

	public HospitalList getHosps() {
		return hosps;
	}

	public void setHosps(HospitalList hosps) {
		this.hosps = hosps;
	}

	public SpecialtyList getSpecialtys() {
		return specialtys;
	}

	public void setSpecialtys(SpecialtyList specialtys) {
		this.specialtys = specialtys;
	}

	public DoctorList getDoctors() {
		return doctors;
	}

	public void setDoctors(DoctorList doctors) {
		this.doctors = doctors;
	}
}
