/*
 * Groups the user, report and request sections of an interference-check upload into one object;
 * each section is held by reference and stays null until its setter runs. REPORTINFO here resolves
 * to the candisturb class in this package, not the diagnosis-report one.
 */
package com.yx.corelib.jsonbean.candisturb;

import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;

/**
 * 干扰检测上传json数据
 */
public class DisturbRequest {
    private UserInfo USERINFO;
    private REPORTINFO REPORTINFO;
    private RequestInfo REQUESTINFO;

    public REPORTINFO getREPORTINFO() {
        return REPORTINFO;
    }

    public RequestInfo getREQUESTINFO() {
        return REQUESTINFO;
    }

    public UserInfo getUSERINFO() {
        return USERINFO;
    }

    public void setREPORTINFO(REPORTINFO REPORTINFO) {
        this.REPORTINFO = REPORTINFO;
    }

    public void setREQUESTINFO(RequestInfo REQUESTINFO) {
        this.REQUESTINFO = REQUESTINFO;
    }

    public void setUSERINFO(UserInfo USERINFO) {
        this.USERINFO = USERINFO;
    }
}
