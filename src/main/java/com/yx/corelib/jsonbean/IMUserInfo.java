/*
 * Holds one user record as twelve String fields, each with a plain getter and setter. Nothing is
 * checked, converted or defaulted, so any field never set reads null. The registration time stays
 * raw text rather than a parsed date.
 */
package com.yx.corelib.jsonbean;

public class IMUserInfo {
	private String USERID;
	private String TELPHONE;
	private String EMAIL;
	private String CHATID;
	private String NICKNAME;
	/**
	 * Kept as a plain String in memory, separate from the OLDPASSWORD and NEWPASSWORD pair further
	 * down. Its setter stores whatever it receives, null included.
	 */
	private String CHATPASSWORD;
	private String FIELD;
	private String COMPANY;
	private String REGISTERTIME;
	private String REMAKE;
	/**
	 * The old and new password sit beside the profile fields in the same object. Nothing checks
	 * that they differ, are non-empty or are set together.
	 */
	private String OLDPASSWORD;
	private String NEWPASSWORD;
	public String getCHATID() {
		return CHATID;
	}
	public String getCHATPASSWORD() {
		return CHATPASSWORD;
	}
	public String getCOMPANY() {
		return COMPANY;
	}
	public String getEMAIL() {
		return EMAIL;
	}
	public String getFIELD() {
		return FIELD;
	}
	public String getNEWPASSWORD() {
		return NEWPASSWORD;
	}
	public String getNICKNAME() {
		return NICKNAME;
	}
	public String getOLDPASSWORD() {
		return OLDPASSWORD;
	}
	public String getREGISTERTIME() {
		return REGISTERTIME;
	}
	public String getREMAKE() {
		return REMAKE;
	}
	public String getTELPHONE() {
		return TELPHONE;
	}
	public String getUSERID() {
		return USERID;
	}
	public void setCHATID(String cHATID) {
		CHATID = cHATID;
	}
	public void setCHATPASSWORD(String cHATPASSWORD) {
		CHATPASSWORD = cHATPASSWORD;
	}
	public void setCOMPANY(String cOMPANY) {
		COMPANY = cOMPANY;
	}
	public void setEMAIL(String eMAIL) {
		EMAIL = eMAIL;
	}
	public void setFIELD(String fIELD) {
		FIELD = fIELD;
	}
	public void setNEWPASSWORD(String nEWPASSWORD) {
		NEWPASSWORD = nEWPASSWORD;
	}
	public void setNICKNAME(String nICKNAME) {
		NICKNAME = nICKNAME;
	}
	public void setOLDPASSWORD(String oLDPASSWORD) {
		OLDPASSWORD = oLDPASSWORD;
	}
	public void setREGISTERTIME(String rEGISTERTIME) {
		REGISTERTIME = rEGISTERTIME;
	}
	public void setREMAKE(String rEMAKE) {
		REMAKE = rEMAKE;
	}
	public void setTELPHONE(String tELPHONE) {
		TELPHONE = tELPHONE;
	}
	public void setUSERID(String uSERID) {
		USERID = uSERID;
	}
}
