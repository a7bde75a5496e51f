/*
 * Supplies returnCode and returnReason to every Http*RspBean here, and each subclass adds its own
 * payload field. Both strings are null until set, and nothing in this class interprets their
 * values.
 */
package com.yx.uilib.bean;

import java.io.Serializable;

public class HttpCommonRspBean implements Serializable {
	
	/**
	 * 服务器成功响应标识
	 */
	private String returnCode;
	
	/**
	 * 服务器响应说明
	 */
	private String returnReason;

	public String getReturnReason() {
		return returnReason;
	}

	public void setReturnReason(String returnReason) {
		this.returnReason = returnReason;
	}

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}
	
}
