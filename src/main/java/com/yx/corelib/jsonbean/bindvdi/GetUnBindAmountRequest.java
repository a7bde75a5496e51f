/*
 * Carries a RequestInfo and a UserInfo as one serializable request, with both stored by reference
 * and null until set.
 */
package com.yx.corelib.jsonbean.bindvdi;

import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;

import java.io.Serializable;

/***
 * 获取用户可解绑定量
 */
public class GetUnBindAmountRequest implements Serializable{
	/**
	 * The class declares no serialVersionUID, so the JVM computes one from the class shape.
	 */
	private RequestInfo REQUESTINFO;
	private UserInfo USERINFO;

	public RequestInfo getREQUESTINFO() {
		return REQUESTINFO;
	}

	public UserInfo getUSERINFO() {
		return USERINFO;
	}

	public void setREQUESTINFO(RequestInfo rEQUESTINFO) {
		REQUESTINFO = rEQUESTINFO;
	}

	public void setUSERINFO(UserInfo uSERINFO) {
		USERINFO = uSERINFO;
	}

}
