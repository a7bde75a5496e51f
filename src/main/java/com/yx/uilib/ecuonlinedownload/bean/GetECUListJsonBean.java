/*
 * Groups an ECU list request: request info, user info and the ECULOAD parameters. It only stores
 * and returns them, and any part left unset stays null.
 */
package com.yx.uilib.ecuonlinedownload.bean;

import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;

public class GetECUListJsonBean {

    private RequestInfo REQUESTINFO;
    private UserInfo USERINFO;
    private ECULOAD ECULOAD;


    public ECULOAD getECULOAD() {
        return ECULOAD;
    }

    public RequestInfo getREQUESTINFO() {
        return REQUESTINFO;
    }

    public UserInfo getUSERINFO() {
        return USERINFO;
    }

    public void setECULOAD(ECULOAD ECULOAD) {
        this.ECULOAD = ECULOAD;
    }

    public void setREQUESTINFO(RequestInfo REQUESTINFO) {
        this.REQUESTINFO = REQUESTINFO;
    }

    public void setUSERINFO(UserInfo USERINFO) {
        this.USERINFO = USERINFO;
    }
}
