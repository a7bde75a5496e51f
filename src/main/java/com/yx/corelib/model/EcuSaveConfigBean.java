/*
 * Serializable holder of three Strings: functionId, documented as the software driver ID, plus
 * controlid and ccontrotext. Each is set and returned exactly as given, with no null handling.
 */
package com.yx.corelib.model;

import java.io.Serializable;

public class EcuSaveConfigBean implements Serializable{
	//软件驱动ID
	private String functionId;
	private String controlid;
	private String ccontrotext;
	public String getFunctionId() {
		return functionId;
	}
	public void setFunctionId(String functionId) {
		this.functionId = functionId;
	}
	public String getControlid() {
		return controlid;
	}
	public void setControlid(String controlid) {
		this.controlid = controlid;
	}
	public String getCcontrotext() {
		return ccontrotext;
	}
	public void setCcontrotext(String ccontrotext) {
		this.ccontrotext = ccontrotext;
	}
}
