/*
 * Request body for deleting a friend, bundling user, IM and request sections that are each held by
 * reference and left null until set; the bean only stores them and adds no checks.
 */
package com.yx.corelib.jsonbean.delfriend;

import com.yx.corelib.jsonbean.IMInfo;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;

import java.io.Serializable;

public class DelFriendJson implements Serializable {

	private UserInfo USERINFO;
	private IMInfo IMINFO;
	private RequestInfo REQUESTINFO;
	public UserInfo getUSERINFO() {
		return USERINFO;
	}
	public void setUSERINFO(UserInfo uSERINFO) {
		USERINFO = uSERINFO;
	}
	public IMInfo getIMINFO() {
		return IMINFO;
	}
	public void setIMINFO(IMInfo iMINFO) {
		IMINFO = iMINFO;
	}
	public RequestInfo getREQUESTINFO() {
		return REQUESTINFO;
	}
	public void setREQUESTINFO(RequestInfo rEQUESTINFO) {
		REQUESTINFO = rEQUESTINFO;
	}
	
}
