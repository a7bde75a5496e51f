/*
 * Request wrapper bundling a client string, a UserInfo and a DTCINFOS group. Nothing is checked,
 * so any part may stay null.
 */
package com.yx.corelib.jsonbean.dtc;

import com.yx.corelib.jsonbean.UserInfo;

public class UpdateDTCCmpJsonBean
{
    public String CLIENT;
    public UserInfo USERINFO;
    /**
     * Named like its type, so in method bodies the bare name DTCINFOS means this field, not the
     * class.
     */
    public DTCINFOS DTCINFOS;

    public String getCLIENT()
    {
        return CLIENT;
    }

    public DTCINFOS getDTCINFOS()
    {
        return DTCINFOS;
    }
    public UserInfo getUSERINFO()
    {
        return USERINFO;
    }

    public void setCLIENT(String CLIENT)
    {
        this.CLIENT = CLIENT;
    }

    public void setDTCINFOS(DTCINFOS DTCINFOS)
    {
        this.DTCINFOS = DTCINFOS;
    }
    public void setUSERINFO(UserInfo USERINFO)
    {
        this.USERINFO = USERINFO;
    }
}
