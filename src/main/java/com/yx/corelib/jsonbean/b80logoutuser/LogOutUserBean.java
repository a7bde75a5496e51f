/*
 * Bundles a PadInfo, a RequestInfo and a UserInfo into one object with one getter and one setter
 * per field, and does no checks.
 */
package com.yx.corelib.jsonbean.b80logoutuser;

import com.yx.corelib.jsonbean.PadInfo;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;

/**
 * 注销用户json
 */
public class LogOutUserBean {
	/**
	 * All three fields start null, and the setters keep the given references without copying them.
	 */
	private PadInfo PADINFO;
	private RequestInfo REQUESTINFO;
	private UserInfo USERINFO;

	public PadInfo getPADINFO() {
		return PADINFO;
	}

	public RequestInfo getREQUESTINFO() {
		return REQUESTINFO;
	}

	public UserInfo getUSERINFO() {
		return USERINFO;
	}

	public void setPADINFO(PadInfo pADINFO) {
		PADINFO = pADINFO;
	}

	public void setREQUESTINFO(RequestInfo rEQUESTINFO) {
		REQUESTINFO = rEQUESTINFO;
	}

	public void setUSERINFO(UserInfo uSERINFO) {
		USERINFO = uSERINFO;
	}

}
