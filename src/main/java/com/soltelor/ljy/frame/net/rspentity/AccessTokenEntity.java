/*
 * Serializable holder with a single public accessToken string field.
 */
package com.soltelor.ljy.frame.net.rspentity;

import java.io.Serializable;

public class AccessTokenEntity implements Serializable {
	public String accessToken;
}
