/*
 * Holds a result string together with an encrypted and an unencrypted string; all three are
 * private, start null and are read and written through getters and setters.
 */
package com.yx.corelib.jsonbean;

public class VDIEncryptBean {

	private String RESULT;
	private String ENCRYPT;
	private String UNENCRYPTED;

	public String getENCRYPT() {
		return ENCRYPT;
	}

	public String getRESULT() {
		return RESULT;
	}

	public String getUNENCRYPTED() {
		return UNENCRYPTED;
	}

	public void setENCRYPT(String ENCRYPT) {
		this.ENCRYPT = ENCRYPT;
	}

	public void setRESULT(String RESULT) {
		this.RESULT = RESULT;
	}

	public void setUNENCRYPTED(String UNENCRYPTED) {
		this.UNENCRYPTED = UNENCRYPTED;
	}
}
