/*
 * Pairs a result text with the vehicle info it refers to; every field is null until set.
 */
package com.yx.corelib.db.bean;

public class ElecControlsResultBean {
	private String RESULT;
	private VechileInfo VECHILEINFO;
	public String getRESULT() {
		return RESULT;
	}
	public VechileInfo getVECHILEINFO() {
		return VECHILEINFO;
	}
	public void setRESULT(String rESULT) {
		RESULT = rESULT;
	}
	public void setVECHILEINFO(VechileInfo vECHILEINFO) {
		VECHILEINFO = vECHILEINFO;
	}
}
