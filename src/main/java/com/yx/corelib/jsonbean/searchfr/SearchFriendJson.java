/*
 * Holds three parts of a friend-search request: IM details, request metadata and the user. Each is
 * stored and returned by reference through plain getters and setters, with no checks.
 */
package com.yx.corelib.jsonbean.searchfr;

import com.yx.corelib.jsonbean.IMInfo;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;

import java.io.Serializable;

public class SearchFriendJson implements Serializable {
	/**
	 * A field that is never set stays null; nothing here fills in defaults.
	 */
	private IMInfo IMINFO;
	private RequestInfo REQUESTINFO;
	private UserInfo USERINFO;

	public IMInfo getIMINFO() {
		return IMINFO;
	}

	public RequestInfo getREQUESTINFO() {
		return REQUESTINFO;
	}

	public UserInfo getUSERINFO() {
		return USERINFO;
	}

	public void setIMINFO(IMInfo iminfo) {
		IMINFO = iminfo;
	}

	public void setREQUESTINFO(RequestInfo requestinfo) {
		REQUESTINFO = requestinfo;
	}

	public void setUSERINFO(UserInfo userinfo) {
		USERINFO = userinfo;
	}
}
