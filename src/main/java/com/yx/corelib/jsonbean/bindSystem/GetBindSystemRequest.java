/*
 * Bundles a BindVDIInfo, a RequestInfo and a UserInfo into one request object with plain
 * accessors.
 */
package com.yx.corelib.jsonbean.bindSystem;

import com.yx.corelib.jsonbean.BindVDIInfo;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;

/***
 * 获取已绑定平台//需要绑定的设备信息不需传
 */
public class GetBindSystemRequest {
	/**
	 * Nothing requires BINDINFO to be set; it stays null unless setBINDINFO is called, and no
	 * setter checks its argument.
	 */
	private BindVDIInfo BINDINFO;
	private RequestInfo REQUESTINFO;
	private UserInfo USERINFO;

	public BindVDIInfo getBINDINFO() {
		return BINDINFO;
	}

	public RequestInfo getREQUESTINFO() {
		return REQUESTINFO;
	}

	public UserInfo getUSERINFO() {
		return USERINFO;
	}

	public void setBINDINFO(BindVDIInfo bINDINFO) {
		BINDINFO = bINDINFO;
	}

	public void setREQUESTINFO(RequestInfo rEQUESTINFO) {
		REQUESTINFO = rEQUESTINFO;
	}

	public void setUSERINFO(UserInfo uSERINFO) {
		USERINFO = uSERINFO;
	}

}
