/*
 * Installment request holding a RequestInfo and a UserInfo by reference. Unlike DeviceBean it does
 * not implement Serializable, and nothing checks that either part is set.
 */
package com.yx.corelib.jsonbean.installment;

import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;

public class RequestBean {
    private RequestInfo REQUESTINFO;

    public RequestInfo getREQUESTINFO() {
        return REQUESTINFO;
    }

    public void setREQUESTINFO(RequestInfo REQUESTINFO) {
        this.REQUESTINFO = REQUESTINFO;
    }

    private UserInfo USERINFO;

    public UserInfo getUSERINFO() {
        return USERINFO;
    }

    public void setUSERINFO(UserInfo USERINFO) {
        this.USERINFO = USERINFO;
    }

}
