/*
 * Holds the outcome of a registration: a RESULT string, the UserInfo and a list of BindVDIInfo
 * entries. The setter stores the caller's list and the getter returns that same list, so edits
 * made through either reference show up in both.
 */
package com.yx.corelib.jsonbean.register;

import com.yx.corelib.jsonbean.BindVDIInfo;
import com.yx.corelib.jsonbean.UserInfo;

import java.io.Serializable;
import java.util.List;

public class RegisterResultBean implements Serializable{

    private String RESULT;
    private UserInfo USERINFO;
    private List<BindVDIInfo> BINDVDIINFOS;

    public List<BindVDIInfo> getBINDVDIINFOS() {
        return BINDVDIINFOS;
    }

    public String getRESULT() {
        return RESULT;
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

    public void setUSERINFO(UserInfo USERINFO) {
        this.USERINFO = USERINFO;
    }
}
