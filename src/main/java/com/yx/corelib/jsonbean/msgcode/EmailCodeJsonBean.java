/*
 * Holds a RequestInfo and an e-mail address string as a plain bean. Each field has one
 * getter/setter pair with no checks, so either value may be null.
 */
package com.yx.corelib.jsonbean.msgcode;

import com.yx.corelib.jsonbean.RequestInfo;

public class EmailCodeJsonBean {
    private RequestInfo REQUESTINFO;
    private String EMAILADD;

    public String getEMAILADD() {
        return EMAILADD;
    }

    public RequestInfo getREQUESTINFO() {
        return REQUESTINFO;
    }

    public void setEMAILADD(String EMAILADD) {
        this.EMAILADD = EMAILADD;
    }

    public void setREQUESTINFO(RequestInfo REQUESTINFO) {
        this.REQUESTINFO = REQUESTINFO;
    }
}
