/*
 * Groups three parts of a download request: the ECU download info with the target ECU ID, plus
 * request and user info from corelib. Each part is stored exactly as set, with no checks, and
 * stays null until its setter runs.
 */
package com.yx.uilib.ecuonlinedownload.bean;

import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;

public class ECUDownloadjsonbean {
    private ECUDOWNLOADINFO ECUDOWNLOADINFO;

    private RequestInfo REQUESTINFO;

    private UserInfo USERINFO;

    public ECUDOWNLOADINFO getECUDOWNLOADINFO() {
        return ECUDOWNLOADINFO;
    }

    public void setECUDOWNLOADINFO(ECUDOWNLOADINFO ECUDOWNLOADINFO) {
        this.ECUDOWNLOADINFO = ECUDOWNLOADINFO;
    }

    public RequestInfo getREQUESTINFO() {
        return REQUESTINFO;
    }

    public void setREQUESTINFO(RequestInfo REQUESTINFO) {
        this.REQUESTINFO = REQUESTINFO;
    }

    public UserInfo getUSERINFO() {
        return USERINFO;
    }

    public void setUSERINFO(UserInfo USERINFO) {
        this.USERINFO = USERINFO;
    }
}
