/*
 * Holds a RESULT string, the UserInfo, a list of BindVDIInfo entries and an UNBINDINGINFO list of
 * UnBindInfo from the db.bean package. Both lists are stored and returned by reference, so whoever
 * fills them keeps sharing them with this bean.
 */
package com.yx.corelib.jsonbean.requestUserState;

import com.yx.corelib.db.bean.UnBindInfo;
import com.yx.corelib.jsonbean.BindVDIInfo;
import com.yx.corelib.jsonbean.UserInfo;

import java.util.List;

public class UserStateResultBean {
	private List<BindVDIInfo> BINDVDIINFOS;
	private String RESULT;
	private List<UnBindInfo> UNBINDINGINFO;
	private UserInfo USERINFO;


	public List<BindVDIInfo> getBINDVDIINFOS() {
		return BINDVDIINFOS;
	}

	public String getRESULT() {
		return RESULT;
	}

	public List<UnBindInfo> getUNBINDINGINFO() {
		return UNBINDINGINFO;
	}

	public UserInfo getUSERINFO() {
		return USERINFO;
	}

	public void setBINDVDIINFOS(List<BindVDIInfo> BINDVDIINFOS) {
		this.BINDVDIINFOS = BINDVDIINFOS;
	}

	public void setRESULT(String RESULT) {
		this.RESULT = RESULT;
	}

	public void setUNBINDINGINFO(List<UnBindInfo> UNBINDINGINFO) {
		this.UNBINDINGINFO = UNBINDINGINFO;
	}

	public void setUSERINFO(UserInfo USERINFO) {
		this.USERINFO = USERINFO;
	}
}
