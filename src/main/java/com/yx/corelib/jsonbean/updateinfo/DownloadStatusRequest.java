/*
 * Reports a download status, carrying request metadata, the user and an integer status, all
 * through plain accessors.
 */
package com.yx.corelib.jsonbean.updateinfo;

import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;

import java.io.Serializable;

public class DownloadStatusRequest implements Serializable{
	private RequestInfo REQUESTINFO;
	private UserInfo USERINFO;
	/**
	 * As a primitive int it reads 0 when never set, so an unset value looks the same as a real
	 * status of 0.
	 */
	private int INTENERTSTATUS;
	
	public int getINTENERTSTATUS() {
		return INTENERTSTATUS;
	}
	
	public RequestInfo getREQUESTINFO() {
		return REQUESTINFO;
	}
	
	public UserInfo getUSERINFO() {
		return USERINFO;
	}
	
	public void setINTENERTSTATUS(int iNTENERTSTATUS) {
		INTENERTSTATUS = iNTENERTSTATUS;
	}
	
	public void setREQUESTINFO(RequestInfo requestinfo) {
		REQUESTINFO = requestinfo;
	}
	
	public void setUSERINFO(UserInfo userinfo) {
		USERINFO = userinfo;
	}
}
