/*
 * Serializable user record holding account ids, chat id and password, contact details, company,
 * field, registration time, repair code, state and the old and new passwords; only the default
 * constructor exists, so every field starts null and is filled through its setter.
 */
package com.yx.corelib.jsonbean;

import java.io.Serializable;

public class UserInfo implements Serializable {
	private String APPUSERID;
	private String CHATID;
	private String CHATPASSWORD;
	private String COMPANY;
	private String EMAIL;
	private String FIELD;
	private String NEWPASSWORD;// 修改密码使用，新密码
	private String NICKNAME;
	private String OLDPASSWORD;// 修改密码使用，旧密码
	/**
	 * Kept as text, not parsed, so its format is whatever the caller supplies.
	 */
	private String REGISTERTIME;
	private String REPAIRCODE;
	/**
	 * A boxed Integer rather than int, so it can be null; unboxing getSTATE() into an int throws
	 * NullPointerException when no state was set.
	 */
	private Integer STATE;
	private String TELPHONE;
	private String USERID;

	public String getAPPUSERID() {
		return APPUSERID;
	}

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

	public String getREPAIRCODE() {
		return REPAIRCODE;
	}

	public Integer getSTATE() {
		return STATE;
	}

	public String getTELPHONE() {
		return TELPHONE;
	}

	public String getUSERID() {
		return USERID;
	}

	/**
	 * Setters store the given reference without checks, so null or empty values pass through
	 * unchanged.
	 */
	public void setAPPUSERID(String aPPUSERID) {
		APPUSERID = aPPUSERID;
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

	public void setREPAIRCODE(String rEPAIRCODE) {
		REPAIRCODE = rEPAIRCODE;
	}

	public void setSTATE(Integer sTATE) {
		STATE = sTATE;
	}

	public void setTELPHONE(String tELPHONE) {
		TELPHONE = tELPHONE;
	}

	public void setUSERID(String uSERID) {
		USERID = uSERID;
	}
}
