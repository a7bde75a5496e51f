/*
 * Serializable holder for a user open id string and a user token string.
 */
package com.soltelor.ljy.frame.net.rspentity;

import java.io.Serializable;

public class ReqSessionTokenEntity implements Serializable {
	public String userOpenId;
	public String userToken;
}
