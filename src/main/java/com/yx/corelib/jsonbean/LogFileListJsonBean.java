/*
 * Groups a UserInfo, a list of FILE entries and a RequestInfo behind plain accessors with no
 * checks, so any part never set stays null.
 */
package com.yx.corelib.jsonbean;

import com.yx.corelib.model.FILE;

import java.util.List;

public class LogFileListJsonBean {
	private UserInfo USERINFO; 
	/**
	 * The getter returns this same list rather than a copy, so changes made through it alter the
	 * bean's own contents.
	 */
	private List<FILE> FILEINFO;
	private RequestInfo REQUESTINFO;
	public List<FILE> getFILEINFO() {
		return FILEINFO;
	}
	public RequestInfo getREQUESTINFO() {
		return REQUESTINFO;
	}
	public UserInfo getUSERINFO() {
		return USERINFO;
	}
	public void setFILEINFO(List<FILE> fILEINFO) {
		FILEINFO = fILEINFO;
	}
	public void setREQUESTINFO(RequestInfo rEQUESTINFO) {
		REQUESTINFO = rEQUESTINFO;
	}
	public void setUSERINFO(UserInfo uSERINFO) {
		USERINFO = uSERINFO;
	}
	
}
