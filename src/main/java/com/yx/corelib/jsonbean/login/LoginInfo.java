/*
 * Login credentials made of a login name, a password string and an ISWECHAT int flag, all stored
 * and returned unchanged.
 */
package com.yx.corelib.jsonbean.login;

import java.io.Serializable;

public class LoginInfo implements Serializable {
    private String LOGINNAME;

    public String getLOGINNAME() {
        return LOGINNAME;
    }

    public void setLOGINNAME(String LOGINNAME) {
        this.LOGINNAME = LOGINNAME;
    }

    /**
     * Because this is an int, an unset flag reads 0, and the shown code gives no meaning to other
     * values.
     */
    private int ISWECHAT;

    public int getISWECHAT() {
        return ISWECHAT;
    }

    public void setISWECHAT(int ISWECHAT) {
        this.ISWECHAT = ISWECHAT;
    }

    private String PASSWORD;

    public String getPASSWORD() {
        return PASSWORD;
    }

    public void setPASSWORD(String PASSWORD) {
        this.PASSWORD = PASSWORD;
    }

}
