/*
 * Groups a UserInfo, a FileStatus and a RequestInfo into one object behind plain getters and
 * setters, with no validation or defaults, so any part never set stays null.
 */
package com.yx.corelib.jsonbean;

import com.yx.corelib.model.FileStatus;

public class DownFileJsonBean {
	private UserInfo USERINFO; 
	private FileStatus FILESTATUS;
	private RequestInfo REQUESTINFO;
	public FileStatus getFILESTATUS() {
		return FILESTATUS;
	}
	public RequestInfo getREQUESTINFO() {
		return REQUESTINFO;
	}
	public UserInfo getUSERINFO() {
		return USERINFO;
	}
	public void setFILESTATUS(FileStatus fILESTATUS) {
		FILESTATUS = fILESTATUS;
	}
	public void setREQUESTINFO(RequestInfo rEQUESTINFO) {
		REQUESTINFO = rEQUESTINFO;
	}
	public void setUSERINFO(UserInfo uSERINFO) {
		USERINFO = uSERINFO;
	}
}
