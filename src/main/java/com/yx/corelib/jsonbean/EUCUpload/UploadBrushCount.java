/*
 * Carries one file's count, MD5 and diagnosis number as the BRUSHINFO member of
 * UploadBrushJsonBean; fields are public and also exposed through getters and setters.
 */
package com.yx.corelib.jsonbean.EUCUpload;

public class UploadBrushCount {


	public int COUNT;
	public String DIAGNOSISNUMBER;
	public String FILENAME;
	public String MD5;

	/**
	 * Argument order is file name, count, MD5, diagnosis number, which differs from the field
	 * declaration order.
	 */
	public UploadBrushCount(String FILENAME,int COUNT ,String MD5,String DIAGNOSISNUMBER) {
		this.FILENAME = FILENAME;
		this.COUNT = COUNT;
		this.MD5 = MD5;
		this.DIAGNOSISNUMBER = DIAGNOSISNUMBER;
	}

	public UploadBrushCount() {
	}

	public int getCOUNT() {
		return COUNT;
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

	public void setCOUNT(int COUNT) {
		this.COUNT = COUNT;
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
}
