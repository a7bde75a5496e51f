/*
 * Pairs a ReMakeInfo with a RequestInfo into one object; both members are public and null until
 * assigned.
 */
package com.yx.corelib.jsonbean;

public class UpdateRemake {
	public ReMakeInfo REMAKEINFO;
	public RequestInfo REQUESTINFO;
	public ReMakeInfo getREMAKEINFO() {
		return REMAKEINFO;
	}
	public RequestInfo getREQUESTINFO() {
		return REQUESTINFO;
	}
	public void setREMAKEINFO(ReMakeInfo rEMAKEINFO) {
		REMAKEINFO = rEMAKEINFO;
	}
	public void setREQUESTINFO(RequestInfo rEQUESTINFO) {
		REQUESTINFO = rEQUESTINFO;
	}
	
}
