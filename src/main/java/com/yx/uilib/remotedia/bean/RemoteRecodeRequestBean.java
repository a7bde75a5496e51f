/*
 * Pairs a RequestInfo with a UserInfo as one request payload. It is a plain holder with no checks,
 * so either part stays null until its setter is called.
 */
package com.yx.uilib.remotedia.bean;

import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;

public class RemoteRecodeRequestBean {

    private RequestInfo REQUESTINFO;
    private UserInfo USERINFO;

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
