/*
 * Holds three strings, PASSWORD, SMS and TEL, behind plain accessors that do no validation, so any
 * field not set stays null.
 */
package com.yx.corelib.jsonbean.ResetPassword;

public class ResetPD {
private String PASSWORD;
private String SMS;
private String TEL;
	public String getPASSWORD() {
	return PASSWORD;
}
public String getSMS() {
	return SMS;
}
public String getTEL() {
	return TEL;
}
public void setPASSWORD(String pASSWORD) {
	PASSWORD = pASSWORD;
}
public void setSMS(String sMS) {
	SMS = sMS;
}
public void setTEL(String tEL) {
	TEL = tEL;
}
	
}
