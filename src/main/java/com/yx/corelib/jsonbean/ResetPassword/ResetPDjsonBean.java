/*
 * Pairs a RequestInfo with a ResetPD. Both setters store the reference they are given, so later
 * changes to those objects show through the getters.
 */
package com.yx.corelib.jsonbean.ResetPassword;

import com.yx.corelib.jsonbean.RequestInfo;

public class ResetPDjsonBean {
	private RequestInfo REQUESTINFO;
	private ResetPD RESETPD;
	public RequestInfo getREQUESTINFO() {
		return REQUESTINFO;
	}
	public ResetPD getRESETPD() {
		return RESETPD;
	}
	public void setREQUESTINFO(RequestInfo rEQUESTINFO) {
		REQUESTINFO = rEQUESTINFO;
	}
	public void setRESETPD(ResetPD rESETPD) {
		RESETPD = rESETPD;
	}
	
}
