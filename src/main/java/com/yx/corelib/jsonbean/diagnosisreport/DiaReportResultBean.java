/*
 * Reply to a diagnosis-report upload, holding a RESULT string and a URL, both stored without
 * checks.
 */
package com.yx.corelib.jsonbean.diagnosisreport;

public class DiaReportResultBean {

	private String RESULT;
	private String URL;
	public String getRESULT() {
		return RESULT;
	}
	public String getURL() {
		return URL;
	}
	public void setRESULT(String rESULT) {
		RESULT = rESULT;
	}
	public void setURL(String uRL) {
		URL = uRL;
	}
	
}
