/*
 * Carries one RESULT string, which is null until setRESULT is called and is never checked.
 */
package com.yx.corelib.jsonbean.ResetPassword;

public class ResetPDResultBean {
private String RESULT;
	public String getRESULT() {
	return RESULT;
}

public void setRESULT(String rESULT) {
	RESULT = rESULT;
}
}
