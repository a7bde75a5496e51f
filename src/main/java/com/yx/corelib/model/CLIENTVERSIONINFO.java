/*
 * Holds four strings describing a client version, all null until set.
 */
package com.yx.corelib.model;

public class CLIENTVERSIONINFO {
	private String DESCRIPTION;
	/**
	 * FILESIZE is a String, so callers must parse it before any numeric use.
	 */
	private String FILESIZE;
	private String UPDATETYPE;
	private String VERSION;
	public String getDESCRIPTION() {
		return DESCRIPTION;
	}
	public String getFILESIZE() {
		return FILESIZE;
	}
	public String getUPDATETYPE() {
		return UPDATETYPE;
	}
	public String getVERSION() {
		return VERSION;
	}
	/**
	 * The setters assign without this because the parameter names differ from the fields only in
	 * case.
	 */
	public void setDESCRIPTION(String dESCRIPTION) {
		DESCRIPTION = dESCRIPTION;
	}
	public void setFILESIZE(String fILESIZE) {
		FILESIZE = fILESIZE;
	}
	public void setUPDATETYPE(String uPDATETYPE) {
		UPDATETYPE = uPDATETYPE;
	}
	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}
}
