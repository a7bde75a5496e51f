/*
 * Serializable holder with a single public sessionToken string field.
 */
package com.soltelor.ljy.frame.net.rspentity;

import java.io.Serializable;

public class SessionTokenEntity implements Serializable {
	public String sessionToken;
}
