/*
 * One DTCINFO row of a diagnosis report, holding name, description and state as unconverted
 * strings; the state is free text, not an enum, so any value is accepted.
 */
package com.yx.corelib.jsonbean.diagnosisreport;

public class DTCINFO {

	private String DTC_DESCRIPTION;
	private String DTC_NAME;
	private String DTC_STATE;
	public String getDTC_DESCRIPTION() {
		return DTC_DESCRIPTION;
	}
	public String getDTC_NAME() {
		return DTC_NAME;
	}
	public String getDTC_STATE() {
		return DTC_STATE;
	}
	public void setDTC_DESCRIPTION(String dTC_DESCRIPTION) {
		DTC_DESCRIPTION = dTC_DESCRIPTION;
	}
	public void setDTC_NAME(String dTC_NAME) {
		DTC_NAME = dTC_NAME;
	}
	public void setDTC_STATE(String dTC_STATE) {
		DTC_STATE = dTC_STATE;
	}
	
}
