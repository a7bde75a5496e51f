/*
 * Result of an interference-check upload: adds a URL and a report ID to whatever BaseResult
 * carries, through plain accessors with no checks.
 */
package com.yx.corelib.jsonbean.candisturb;

import com.yx.corelib.jsonbean.BaseResult;

/**
 * 干扰检测回调结果json
 */
public class DisturbResponse extends BaseResult{

	private String URL;
	private String reportID;

	public String getReportID() {
		return reportID;
	}
	public String getURL() {
		return URL;
	}
	public void setReportID(String reportID) {
		this.reportID = reportID;
	}
	public void setURL(String uRL) {
		URL = uRL;
	}

}
