/*
 * Request holder that groups an ECUDOWNLOADINFO with corelib request and user info objects. It has
 * no logic, and each part is null until it is set.
 */
package com.yx.uilib.ecudownload.bean;

import com.yx.corelib.jsonbean.RequestInfo;
import com.yx.corelib.jsonbean.UserInfo;

public class ECUDownloadjsonbean {

    /**
     * The field shares its name with its type; inside this class the name used as an expression
     * resolves to the field, because Java prefers a variable over a type.
     */
    private ECUDOWNLOADINFO ECUDOWNLOADINFO;
    private RequestInfo REQUESTINFO;
    private UserInfo USERINFO;

    public ECUDOWNLOADINFO getECUDOWNLOADINFO() {
        return ECUDOWNLOADINFO;
    }

    public RequestInfo getREQUESTINFO() {
        return REQUESTINFO;
    }

    public UserInfo getUSERINFO() {
        return USERINFO;
    }

    public void setECUDOWNLOADINFO(ECUDOWNLOADINFO ECUDOWNLOADINFO) {
        this.ECUDOWNLOADINFO = ECUDOWNLOADINFO;
    }

    public void setREQUESTINFO(RequestInfo REQUESTINFO) {
        this.REQUESTINFO = REQUESTINFO;
    }

    public void setUSERINFO(UserInfo USERINFO) {
        this.USERINFO = USERINFO;
    }
}
