/*
 * Request holder that pairs ECULOAD query parameters with corelib request and user info. It has no
 * logic, and all three parts are null until they are set.
 */
package com.yx.uilib.ecudownload.bean;

import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;

public class GetECUListJsonBean {

    /**
     * Named like its type; inside this class the name resolves to the field when it is used as an
     * expression.
     */
    private ECULOAD ECULOAD;
    private RequestInfo REQUESTINFO;
    private UserInfo USERINFO;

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
