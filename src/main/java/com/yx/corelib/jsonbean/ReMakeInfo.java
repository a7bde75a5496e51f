/*
 * Holds a chat id, a friend chat id and a remake text, used as the REMAKEINFO member of
 * UpdateRemake; fields are public and mirrored by getters and setters.
 */
package com.yx.corelib.jsonbean;

public class ReMakeInfo {
	public String CHATID;
	public String FRIENDCHATID;
	public String REMAKE;
	public String getCHATID() {
		return CHATID;
	}
	public String getFRIENDCHATID() {
		return FRIENDCHATID;
	}
	public String getREMAKE() {
		return REMAKE;
	}
	public void setCHATID(String cHATID) {
		CHATID = cHATID;
	}
	public void setFRIENDCHATID(String fRIENDCHATID) {
		FRIENDCHATID = fRIENDCHATID;
	}
	public void setREMAKE(String rEMAKE) {
		REMAKE = rEMAKE;
	}
	
}
