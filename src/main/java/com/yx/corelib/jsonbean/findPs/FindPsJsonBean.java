/*
 * Request body holding only a RequestInfo and a UserInfo, each set and read by reference. It
 * declares Serializable, but whether the whole object serializes depends on those two types.
 */
package com.yx.corelib.jsonbean.findPs;

import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;

import java.io.Serializable;

public class FindPsJsonBean implements Serializable {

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
