/*
 * Holds a chat id and a search string as two nullable Strings; because it is Serializable, the
 * object can pass through Java serialization as a whole.
 */
package com.yx.corelib.jsonbean;

import java.io.Serializable;

public class IMInfo implements Serializable{
	private String CHATID;
	private String SEARCHINFO;
	public String getCHATID() {
		return CHATID;
	}
	public String getSEARCHINFO() {
		return SEARCHINFO;
	}
	public void setCHATID(String cHATID) {
		CHATID = cHATID;
	}
	public void setSEARCHINFO(String sEARCHINFO) {
		SEARCHINFO = sEARCHINFO;
	}
}
