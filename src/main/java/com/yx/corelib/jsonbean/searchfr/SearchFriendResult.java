/*
 * Carries a search reply as a result string plus a list of matched users.
 */
package com.yx.corelib.jsonbean.searchfr;

import com.yx.corelib.jsonbean.UserInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索 朋友返回的结果
 */
public class SearchFriendResult implements Serializable {
	private String RESULT;
	/**
	 * The setter keeps the caller's list reference and the getter returns that same list, so it is
	 * null until set.
	 */
	private List<UserInfo> USERINFOS;

	public String getRESULT() {
		return RESULT;
	}

	public List<UserInfo> getUSERINFOS() {
		return USERINFOS;
	}

	public void setRESULT(String result) {
		RESULT = result;
	}

	public void setUSERINFOS(List<UserInfo> userinfos) {
		USERINFOS = userinfos;
	}
}
