/*
 * Bundles an AgentInfo, a RequestInfo and a UserInfo behind getters and setters that store
 * references as given.
 */
package com.yx.corelib.jsonbean.bindAgent;

import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.corelib.jsonbean.register.AgentInfo;

/***
 * 绑定代理商
 */
public class BindAgentInfoBean {
	/**
	 * AGENTINFO and USERINFO are public, so code can write them directly and skip the setters,
	 * while REQUESTINFO is reachable only through its accessors.
	 */
	public AgentInfo AGENTINFO;
	private RequestInfo REQUESTINFO;
	public UserInfo USERINFO;

	public AgentInfo getAGENTINFO() {
		return AGENTINFO;
	}

	public RequestInfo getREQUESTINFO() {
		return REQUESTINFO;
	}

	public UserInfo getUSERINFO() {
		return USERINFO;
	}

	public void setAGENTINFO(AgentInfo aGENTINFO) {
		AGENTINFO = aGENTINFO;
	}

	public void setREQUESTINFO(RequestInfo rEQUESTINFO) {
		REQUESTINFO = rEQUESTINFO;
	}

	public void setUSERINFO(UserInfo uSERINFO) {
		USERINFO = uSERINFO;
	}

}
