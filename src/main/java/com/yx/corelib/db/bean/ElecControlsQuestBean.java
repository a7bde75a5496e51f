/*
 * Bundles the three parts of an electronic-control request, namely request info, user info and
 * vehicle info, each set and read on its own.
 */
package com.yx.corelib.db.bean;

import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;

public class ElecControlsQuestBean {
	private RequestInfo REQUESTINFO;
	private UserInfo USERINFO;
	/**
	 * Uses the same VechileInfo type that ElecControlsResultBean carries back.
	 */
	private VechileInfo VECHILEINFO;
	public RequestInfo getREQUESTINFO() {
		return REQUESTINFO;
	}
	public UserInfo getUSERINFO() {
		return USERINFO;
	}
	public VechileInfo getVECHILEINFO() {
		return VECHILEINFO;
	}
	public void setREQUESTINFO(RequestInfo rEQUESTINFO) {
		REQUESTINFO = rEQUESTINFO;
	}
	public void setUSERINFO(UserInfo uSERINFO) {
		USERINFO = uSERINFO;
	}
	public void setVECHILEINFO(VechileInfo vECHILEINFO) {
		VECHILEINFO = vECHILEINFO;
	}
	
	
}
