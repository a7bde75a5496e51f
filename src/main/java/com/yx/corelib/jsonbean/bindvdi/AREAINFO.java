/*
 * Holds a current area and a legal area as two strings, stored and returned unchanged and null
 * until set.
 */
package com.yx.corelib.jsonbean.bindvdi;

public class AREAINFO {
	private String CURRENTAREA;
	private String LEGALAREA;
	public String getCURRENTAREA() {
		return CURRENTAREA;
	}
	public String getLEGALAREA() {
		return LEGALAREA;
	}
	public void setCURRENTAREA(String cURRENTAREA) {
		CURRENTAREA = cURRENTAREA;
	}
	public void setLEGALAREA(String lEGALAREA) {
		LEGALAREA = lEGALAREA;
	}
	
}
