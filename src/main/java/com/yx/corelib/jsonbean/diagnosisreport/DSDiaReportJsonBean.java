/*
 * Diagnosis-report upload for DSINFO rows: the header from this package's REPORTINFO, the row list
 * and the request section. The list is kept as the same object the caller passed, so later changes
 * to it show here.
 */
package com.yx.corelib.jsonbean.diagnosisreport;

import com.yx.corelib.jsonbean.RequestInfo;

import java.util.List;

public class DSDiaReportJsonBean {
	private REPORTINFO REPORTINFO;
	private List<DSINFO> DSINFOS;
	private RequestInfo REQUESTINFO;
	public REPORTINFO getREPORTINFO() {
		return REPORTINFO;
	}
	public List<DSINFO> getDSINFOS() {
		return DSINFOS;
	}
	public RequestInfo getREQUESTINFO() {
		return REQUESTINFO;
	}
	public void setREPORTINFO(REPORTINFO rEPORTINFO) {
		REPORTINFO = rEPORTINFO;
	}
	public void setDSINFOS(List<DSINFO> dSINFOS) {
		DSINFOS = dSINFOS;
	}
	public void setREQUESTINFO(RequestInfo rEQUESTINFO) {
		REQUESTINFO = rEQUESTINFO;
	}
	
	

}
