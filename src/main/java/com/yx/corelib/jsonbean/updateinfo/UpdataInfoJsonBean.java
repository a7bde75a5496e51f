/*
 * Bundles request metadata and a user for an update-information request and is Serializable. Both
 * references are stored as given, so a null passed in is returned unchanged.
 */
package com.yx.corelib.jsonbean.updateinfo;

import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;

import java.io.Serializable;

public class UpdataInfoJsonBean implements Serializable {
	private RequestInfo REQUESTINFO;
	private UserInfo USERINFO;

	public RequestInfo getREQUESTINFO() {
		return REQUESTINFO;
	}

	public UserInfo getUSERINFO() {
		return USERINFO;
	}

	public void setREQUESTINFO(RequestInfo requestinfo) {
		REQUESTINFO = requestinfo;
	}

	public void setUSERINFO(UserInfo userinfo) {
		USERINFO = userinfo;
	}
}
