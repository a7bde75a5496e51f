/*
 * Has the same two fields as the update-information bean, request metadata and the user, but as
 * its own type for the upgrade request. The setters store references without copying or checks.
 */
package com.yx.corelib.jsonbean.updateinfo;

import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;

import java.io.Serializable;

public class VDIUpgradeRequest implements Serializable{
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
