/*
 * One fault code entry inside a MODULE of the interference-check upload, holding code, count,
 * description and status as strings.
 */
package com.yx.corelib.jsonbean.candisturb;

import java.io.Serializable;

/**
 * 干扰检测上传json数据中的故障码信息
 */
public class FAULTCODE implements Serializable {

	private String CODE;
	/**
	 * Kept as a String, so no numeric parsing or range check happens here and any text is
	 * accepted.
	 */
	private String COUNT;
	private String DSESCRIPTION;
	private String STATUS;
	
	public String getCODE() {
		return CODE;
	}
	public String getCOUNT() {
		return COUNT;
	}
	public String getDSESCRIPTION() {
		return DSESCRIPTION;
	}
	public String getSTATUS() {
		return STATUS;
	}
	public void setCODE(String cODE) {
		CODE = cODE;
	}
	public void setCOUNT(String cOUNT) {
		COUNT = cOUNT;
	}
	public void setDSESCRIPTION(String dSESCRIPTION) {
		DSESCRIPTION = dSESCRIPTION;
	}
	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}
	

}
