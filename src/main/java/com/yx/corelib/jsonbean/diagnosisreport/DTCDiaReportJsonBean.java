/*
 * Same shape as the DS report bean but carrying DTCINFO rows: this package's REPORTINFO header,
 * the row list and the request section. Each setter replaces the reference, so setting the list to
 * null drops all rows.
 */
package com.yx.corelib.jsonbean.diagnosisreport;

import com.yx.corelib.jsonbean.RequestInfo;

import java.util.List;

public class DTCDiaReportJsonBean {
	private REPORTINFO REPORTINFO;
	private List<DTCINFO> DTCINFOS;
	private RequestInfo REQUESTINFO;
	public REPORTINFO getREPORTINFO() {
		return REPORTINFO;
	}
	public List<DTCINFO> getDTCINFOS() {
		return DTCINFOS;
	}
	public RequestInfo getREQUESTINFO() {
		return REQUESTINFO;
	}
	public void setREPORTINFO(REPORTINFO rEPORTINFO) {
		REPORTINFO = rEPORTINFO;
	}
	public void setDTCINFOS(List<DTCINFO> dTCINFOS) {
		DTCINFOS = dTCINFOS;
	}
	public void setREQUESTINFO(RequestInfo rEQUESTINFO) {
		REQUESTINFO = rEQUESTINFO;
	}
	
	

}
