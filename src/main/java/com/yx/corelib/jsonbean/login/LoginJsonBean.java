/*
 * Login request body combining RequestInfo, the LoginInfo credentials and a PadInfo. Every part is
 * stored by reference without checks.
 */
package com.yx.corelib.jsonbean.login;

import com.yx.corelib.jsonbean.PadInfo;
import com.yx.corelib.jsonbean.RequestInfo;

import java.io.Serializable;

public class LoginJsonBean implements Serializable {

    private RequestInfo REQUESTINFO;
    private LoginInfo LOGININFO;
    private PadInfo PADINFO;

    public LoginInfo getLOGININFO()
    {
        return LOGININFO;
    }

    public void setLOGININFO(LoginInfo LOGININFO)
    {
        this.LOGININFO = LOGININFO;
    }

    public PadInfo getPADINFO()
    {
        return PADINFO;
    }

    public void setPADINFO(PadInfo PADINFO)
    {
        this.PADINFO = PADINFO;
    }

    /**
     * Kept explicit so a public no-argument constructor remains even if other constructors are
     * added later.
     */
    public LoginJsonBean()
    {

    }

    public void setREQUESTINFO(RequestInfo REQUESTINFO) {
        this.REQUESTINFO = REQUESTINFO;
    }
    public RequestInfo getREQUESTINFO(){
        return REQUESTINFO;
    }
}
