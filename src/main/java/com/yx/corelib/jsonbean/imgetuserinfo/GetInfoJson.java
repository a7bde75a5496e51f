/*
 * Request body that adds a list of IMInfo entries to the usual RequestInfo and UserInfo parts. Its
 * sibling GetInfoResult holds a RESULT string and a list of UserInfo.
 */
package com.yx.corelib.jsonbean.imgetuserinfo;

import com.yx.corelib.jsonbean.IMInfo;
import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;

import java.io.Serializable;
import java.util.List;

public class GetInfoJson implements Serializable {

    /**
     * Held by reference, and null or empty lists are accepted unchanged.
     */
    private List<IMInfo> IMINFOS;

    public List<IMInfo> getIMINFOS() {
        return IMINFOS;
    }

    public void setIMINFOS(List<IMInfo> IMINFOS) {
        this.IMINFOS = IMINFOS;
    }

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
