/*
 * One FFDSINFO row of a diagnosis report with name, value and unit, each a string passed through
 * unchanged, so a unit never set is simply null.
 */
package com.yx.corelib.jsonbean.diagnosisreport;

public class FFDSINFO {

	private String FFDS_NAME;
	private String FFDS_UNIT;
	private String FFDS_VALUE;
	public String getFFDS_NAME() {
		return FFDS_NAME;
	}
	public String getFFDS_UNIT() {
		return FFDS_UNIT;
	}
	public String getFFDS_VALUE() {
		return FFDS_VALUE;
	}
	public void setFFDS_NAME(String fFDS_NAME) {
		FFDS_NAME = fFDS_NAME;
	}
	public void setFFDS_UNIT(String fFDS_UNIT) {
		FFDS_UNIT = fFDS_UNIT;
	}
	public void setFFDS_VALUE(String fFDS_VALUE) {
		FFDS_VALUE = fFDS_VALUE;
	}
	
}
