/*
 * Serializable holder for app id, client id, client version and OS name strings.
 */
package com.soltelor.ljy.frame.net.rspentity;

import java.io.Serializable;

public class ReqAccessToken implements Serializable {
	public String appId;
	public String clientId;
	public String clientVersion;
	public String clientOSName;
}
