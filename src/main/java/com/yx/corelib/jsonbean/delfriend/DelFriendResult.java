/*
 * Reply to a delete-friend request, carrying a single RESULT string with no parsing.
 */
package com.yx.corelib.jsonbean.delfriend;

import java.io.Serializable;

public class DelFriendResult implements Serializable{

	private String RESULT;
	public String getRESULT() {
		return RESULT;
	}
	public void setRESULT(String rESULT) {
		RESULT = rESULT;
	}
	
}
