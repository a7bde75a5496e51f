/*
 * Bundles a RequestInfo, a SysInfoBean and a UserInfo into one object. Each part is held by
 * reference and stays null until its setter is called. The SysInfoBean part carries only the
 * RESNUMBER string.
 */
package com.yx.uilib.datastream.bean;

import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;

public class CompareValueDownloadBean {
    private RequestInfo REQUESTINFO;
    private SysInfoBean SYSINFO;
    private UserInfo USERINFO;

    public RequestInfo getREQUESTINFO() {
        return REQUESTINFO;
    }


    public SysInfoBean getSYSINFO() {
        return SYSINFO;
    }

    public UserInfo getUSERINFO() {
        return USERINFO;
    }

    public void setREQUESTINFO(RequestInfo REQUESTINFO) {
        this.REQUESTINFO = REQUESTINFO;
    }

    public void setSYSINFO(SysInfoBean SYSINFO) {
        this.SYSINFO = SYSINFO;
    }

    public void setUSERINFO(UserInfo USERINFO) {
        this.USERINFO = USERINFO;
    }
}
