/*
 * Bundles pad info, request info and user info into one bean, with a getter/setter pair for each
 * part. The parts are held by reference and stay null until their setters are called.
 */
package com.yx.corelib.jsonbean.requestUserState;

import com.yx.corelib.jsonbean.PadInfo;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;

public class UserStateJsonBean {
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

	public void setPADINFO(PadInfo PADINFO) {
		this.PADINFO = PADINFO;
	}

	public void setREQUESTINFO(RequestInfo REQUESTINFO) {
		this.REQUESTINFO = REQUESTINFO;
	}

	public void setUSERINFO(UserInfo USERINFO) {
		this.USERINFO = USERINFO;
	}
}
