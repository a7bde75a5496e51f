/*
 * Holds a single result string, which is null until set; this class is not Serializable.
 */
package com.yx.corelib.jsonbean.updateinfo;

public class UpdataResultBean {
	private String RESULT;

	public String getRESULT() {
		return RESULT;
	}

	public void setRESULT(String rESULT) {
		RESULT = rESULT;
	}
}
