/*
 * Holds the fields of a file upload request: date-time, diagnosis number, file name, MD5 and user
 * id, all strings with plain accessors.
 */
package com.yx.corelib.db.bean;

public class EnDSFileUploadRequestBean {
	
	/**
	 * Every field starts null and stays so until set, because no constructor takes values and no
	 * field has a default.
	 */
	private String DATETIME;
	private String DIAGNOSISNUMBER;
	private String FILENAME;
	private String MD5;
	private String USERID;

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

	public void setDATETIME(String dATETIME) {
		DATETIME = dATETIME;
	}

	public void setDIAGNOSISNUMBER(String dIAGNOSISNUMBER) {
		DIAGNOSISNUMBER = dIAGNOSISNUMBER;
	}

	public void setFILENAME(String fILENAME) {
		FILENAME = fILENAME;
	}

	public void setMD5(String mD5) {
		MD5 = mD5;
	}

	public void setUSERID(String uSERID) {
		USERID = uSERID;
	}
	
}
