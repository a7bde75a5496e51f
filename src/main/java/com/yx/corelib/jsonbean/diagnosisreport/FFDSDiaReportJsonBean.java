/*
 * Diagnosis-report upload carrying FFDSINFO rows, built like the DS, DTC and ECU report beans:
 * this package's REPORTINFO header, one list and the request section, each settable on its own and
 * in any order.
 */
package com.yx.corelib.jsonbean.diagnosisreport;

import com.yx.corelib.jsonbean.RequestInfo;

import java.util.List;

public class FFDSDiaReportJsonBean {

	private REPORTINFO REPORTINFO;
	private List<FFDSINFO> FFDSINFOS;
	private RequestInfo REQUESTINFO;
	public REPORTINFO getREPORTINFO() {
		return REPORTINFO;
	}
	public List<FFDSINFO> getFFDSINFOS() {
		return FFDSINFOS;
	}
	public RequestInfo getREQUESTINFO() {
		return REQUESTINFO;
	}
	public void setREPORTINFO(REPORTINFO rEPORTINFO) {
		REPORTINFO = rEPORTINFO;
	}
	public void setFFDSINFOS(List<FFDSINFO> fFDSINFOS) {
		FFDSINFOS = fFDSINFOS;
	}
	public void setREQUESTINFO(RequestInfo rEQUESTINFO) {
		REQUESTINFO = rEQUESTINFO;
	}
	
	

}
