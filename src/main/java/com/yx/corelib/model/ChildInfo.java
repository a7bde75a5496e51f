/*
 * Stores a caption string, an id string and a checked flag for one entry. The strings start null
 * and the flag false until their setters run, and no method validates them.
 */
package com.yx.corelib.model;

public class ChildInfo {
	private String strCaption;
	
	
	public String getStrCaption() {
		return strCaption;
	}
	public String getStrID() {
		return strID;
	}
	public void setStrCaption(String strCaption) {
		this.strCaption = strCaption;
	}
	public void setStrID(String strID) {
		this.strID = strID;
	}
	private String strID;
	public boolean isbChecked() {
		return bChecked;
	}
	public void setbChecked(boolean bChecked) {
		this.bChecked = bChecked;
	}
	private boolean bChecked;
}
