/*
 * Carries the user id, diagnosis number, file name, MD5 and date-time text for one file upload;
 * fields are public and also reachable through getters and setters, and the no-argument
 * constructor leaves them all null.
 */
package com.yx.corelib.jsonbean.EUCUpload;

public class UploadECU {
	public String DATETIME;
	public String DIAGNOSISNUMBER;
	public String FILENAME;
	public String MD5;
	public String USERID;

	/**
	 * Argument order is user id, diagnosis number, file name, MD5, date-time; the body assigns
	 * them in a different order, but each still goes to its same-named field.
	 */
	public UploadECU(String USERID, String DIAGNOSISNUMBER,String FILENAME, String MD5,
			String DATETIME) {
		this.USERID = USERID;
		this.DATETIME = DATETIME;
		this.MD5 = MD5;
		this.FILENAME = FILENAME;
		this.DIAGNOSISNUMBER = DIAGNOSISNUMBER;
	}

	public UploadECU() {
	}

	public String getDATETIME() {
		return DATETIME;
	}

	public String getDIAGNOSISNUMBER() {
		return DIAGNOSISNUMBER;
	}

	public String getFILENAME() {
		return FILENAME;
	}

	public String getMD5() {
		return MD5;
	}

	public String getUSERID() {
		return USERID;
	}

	public void setDATETIME(String DATETIME) {
		this.DATETIME = DATETIME;
	}

	public void setDIAGNOSISNUMBER(String DIAGNOSISNUMBER) {
		this.DIAGNOSISNUMBER = DIAGNOSISNUMBER;
	}

	public void setFILENAME(String FILENAME) {
		this.FILENAME = FILENAME;
	}

	public void setMD5(String MD5) {
		this.MD5 = MD5;
	}

	public void setUSERID(String USERID) {
		this.USERID = USERID;
	}

}
