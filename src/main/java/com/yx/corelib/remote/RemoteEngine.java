/*
 * Converts a RemoteBean to JSON text for sending and back again, using JsonUtil in both
 * directions.
 */
package com.yx.corelib.remote;

import com.yx.corelib.util.JsonUtil;

public class RemoteEngine {

	public static String createRemoteComm(RemoteBean bean) {
		return JsonUtil.toJson(bean);
	}

	public static RemoteBean parseRemote(String remote) {
		RemoteBean bean = JsonUtil.fromJson(remote, RemoteBean.class);
		return bean;
	}
}
