/*
 * Serializable holder of one RESULT string, stored and returned unchanged and null until set.
 */
package com.yx.corelib.jsonbean.addfriend;

import java.io.Serializable;

public class AddFriendResult implements Serializable {
	private String RESULT;

	public String getRESULT() {
		return RESULT;
	}

	public void setRESULT(String rESULT) {
		RESULT = rESULT;
	}

}
