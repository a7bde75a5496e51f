/*
 * Request body for unbinding a menu. UnBindMenuEngine.unbindMenu sets the YX_SM_UNBIND_MENU
 * service code, the current user's id and the menu id with language CN, then serializes it with
 * JsonUtil.toJson and prefixes JSON=.
 */
package com.yx.uilib.loginandupgrade.bean;

import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.corelib.jsonbean.login.MENUINFO;

public class UnBindMenuJsonBean {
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
