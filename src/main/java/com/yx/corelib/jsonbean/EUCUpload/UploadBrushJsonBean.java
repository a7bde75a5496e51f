/*
 * Groups an UploadBrushCount with request and user information into one object; all three members
 * are public, start null and are filled through setters or direct assignment.
 */
package com.yx.corelib.jsonbean.EUCUpload;

import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;

public class UploadBrushJsonBean {
	public UploadBrushCount BRUSHINFO;
	public RequestInfo REQUESTINFO;
	public UserInfo USERINFO;
	public UploadBrushCount getBRUSHINFO() {
		return BRUSHINFO;
	}
	public RequestInfo getREQUESTINFO() {
		return REQUESTINFO;
	}
	public UserInfo getUSERINFO() {
		return USERINFO;
	}
	public void setBRUSHINFO(UploadBrushCount BRUSHINFO) {
		this.BRUSHINFO = BRUSHINFO;
	}
	public void setREQUESTINFO(RequestInfo REQUESTINFO) {
		this.REQUESTINFO = REQUESTINFO;
	}
	public void setUSERINFO(UserInfo USERINFO) {
		this.USERINFO = USERINFO;
	}

}
