/*
 * One name and content pair of ECU information in a diagnosis report, both kept as plain strings
 * with no checks.
 */
package com.yx.corelib.jsonbean.diagnosisreport;

public class ECUINFO {

	private String ECU_INFO_CONTENT;
	private String ECU_INFO_NAME;
	public String getECU_INFO_CONTENT() {
		return ECU_INFO_CONTENT;
	}
	public String getECU_INFO_NAME() {
		return ECU_INFO_NAME;
	}
	public void setECU_INFO_CONTENT(String eCU_INFO_CONTENT) {
		ECU_INFO_CONTENT = eCU_INFO_CONTENT;
	}
	public void setECU_INFO_NAME(String eCU_INFO_NAME) {
		ECU_INFO_NAME = eCU_INFO_NAME;
	}
	
	
}
