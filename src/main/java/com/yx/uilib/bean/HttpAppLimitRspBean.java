/*
 * Adds an isvisiable String, not a boolean, to the inherited returnCode and returnReason.
 */
package com.yx.uilib.bean;

public class HttpAppLimitRspBean extends HttpCommonRspBean {

	private String isvisiable;

	public String getIsvisiable() {
		return isvisiable;
	}

	public void setIsvisiable(String isvisiable) {
		this.isvisiable = isvisiable;
	}
	
}
