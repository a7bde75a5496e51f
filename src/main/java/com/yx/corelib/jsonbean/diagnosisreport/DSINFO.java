/*
 * One DSINFO row of a diagnosis report with name, value, unit and a compare field, all plain
 * strings; the bean does no conversion, so numbers go in and come out as text.
 */
package com.yx.corelib.jsonbean.diagnosisreport;

public class DSINFO {

	private String DS_COMPARE;
	private String DS_NAME;
	private String DS_UNIT;
	private String DS_VALUE;
	public String getDS_COMPARE() {
		return DS_COMPARE;
	}
	public String getDS_NAME() {
		return DS_NAME;
	}
	public String getDS_UNIT() {
		return DS_UNIT;
	}
	public String getDS_VALUE() {
		return DS_VALUE;
	}
	public void setDS_COMPARE(String dS_COMPARE) {
		DS_COMPARE = dS_COMPARE;
	}
	public void setDS_NAME(String dS_NAME) {
		DS_NAME = dS_NAME;
	}
	public void setDS_UNIT(String dS_UNIT) {
		DS_UNIT = dS_UNIT;
	}
	public void setDS_VALUE(String dS_VALUE) {
		DS_VALUE = dS_VALUE;
	}
}
