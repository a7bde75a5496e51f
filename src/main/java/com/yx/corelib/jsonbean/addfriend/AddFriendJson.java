/*
 * Groups an IMInfo, a RequestInfo and a UserInfo into one serializable object with plain
 * accessors, and each field is null until it is set.
 */
package com.yx.corelib.jsonbean.addfriend;

import com.yx.corelib.jsonbean.IMInfo;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;

import java.io.Serializable;

/**
 * Serializing an instance also needs the type of every non-null field to be serializable.
 */
public class AddFriendJson implements Serializable {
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

	public void setIMINFO(IMInfo iMINFO) {
		IMINFO = iMINFO;
	}

	public void setREQUESTINFO(RequestInfo rEQUESTINFO) {
		REQUESTINFO = rEQUESTINFO;
	}

	public void setUSERINFO(UserInfo uSERINFO) {
		USERINFO = uSERINFO;
	}

}
