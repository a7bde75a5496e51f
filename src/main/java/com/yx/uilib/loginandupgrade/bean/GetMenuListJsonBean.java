/*
 * Holds the menu, request-info and user-info sections of a request in plain fields.
 * UnBindMenuEngine shows how such a bean is filled, with a service code in REQUESTINFO, a user id
 * and a menu entry, before JsonUtil.toJson serializes it.
 */
package com.yx.uilib.loginandupgrade.bean;

import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.corelib.jsonbean.login.MENUINFO;

public class GetMenuListJsonBean {
    private MENUINFO MENUINFO;
    private RequestInfo REQUESTINFO;
    private UserInfo USERINFO;

    public MENUINFO getMENUINFO() {
        return MENUINFO;
    }

    public RequestInfo getREQUESTINFO() {
        return REQUESTINFO;
    }

    public UserInfo getUSERINFO() {
        return USERINFO;
    }

    public void setMENUINFO(MENUINFO MENUINFO) {
        this.MENUINFO = MENUINFO;
    }

    public void setREQUESTINFO(RequestInfo REQUESTINFO) {
        this.REQUESTINFO = REQUESTINFO;
    }

    public void setUSERINFO(UserInfo USERINFO) {
        this.USERINFO = USERINFO;
    }
}
