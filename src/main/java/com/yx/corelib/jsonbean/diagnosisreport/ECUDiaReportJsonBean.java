/*
 * Diagnosis-report upload carrying ECUINFO name and content pairs next to this package's
 * REPORTINFO header and the request section. The list is the same object the caller passed, and
 * any getter returns null for a field never set.
 */
package com.yx.corelib.jsonbean.diagnosisreport;

import com.yx.corelib.jsonbean.RequestInfo;

import java.util.List;

public class ECUDiaReportJsonBean {
	private REPORTINFO REPORTINFO;
	private List<ECUINFO> ECUINFOS;
	private RequestInfo REQUESTINFO;
	public REPORTINFO getREPORTINFO() {
		return REPORTINFO;
	}
	public List<ECUINFO> getECUINFOS() {
		return ECUINFOS;
	}
	public RequestInfo getREQUESTINFO() {
		return REQUESTINFO;
	}
	public void setREPORTINFO(REPORTINFO rEPORTINFO) {
		REPORTINFO = rEPORTINFO;
	}
	public void setECUINFOS(List<ECUINFO> eCUINFOS) {
		ECUINFOS = eCUINFOS;
	}
	public void setREQUESTINFO(RequestInfo rEQUESTINFO) {
		REQUESTINFO = rEQUESTINFO;
	}
	
	

}
