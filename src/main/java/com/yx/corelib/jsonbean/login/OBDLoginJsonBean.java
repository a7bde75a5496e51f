/*
 * Login request for an OBD device: a RequestInfo plus an OBDInfo, held by reference with no
 * checks. It lacks the PadInfo part that LoginJsonBean carries.
 */
package com.yx.corelib.jsonbean.login;

import com.yx.corelib.jsonbean.RequestInfo;

public class OBDLoginJsonBean
{
    private RequestInfo REQUESTINFO;
    private OBDInfo OBDINFO;

    public RequestInfo getREQUESTINFO()
    {
        return REQUESTINFO;
    }

    public void setREQUESTINFO(RequestInfo REQUESTINFO)
    {
        this.REQUESTINFO = REQUESTINFO;
    }

    public OBDInfo getOBDINFO()
    {
        return OBDINFO;
    }

    public void setOBDINFO(OBDInfo OBDINFO)
    {
        this.OBDINFO = OBDINFO;
    }

}
