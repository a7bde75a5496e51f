/*
 * Pairs request metadata with a user for a password update. It does not implement Serializable, so
 * Java object streams cannot write it.
 */
package com.yx.corelib.jsonbean.updatePw;

import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;

public class UpdatePsJsonBean {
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
