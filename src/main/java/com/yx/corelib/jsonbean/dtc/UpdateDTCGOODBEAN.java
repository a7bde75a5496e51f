/*
 * Same shape as UpdateDTCCmpJsonBean, but it carries a single DTCGOOD entry instead of a DTC id
 * list. Fields are public and unchecked.
 */
package com.yx.corelib.jsonbean.dtc;

import com.yx.corelib.jsonbean.UserInfo;

public class UpdateDTCGOODBEAN
{
    public String CLIENT;
    public UserInfo USERINFO;
    public DTCGOOD DTCGOOD;

    public String getCLIENT()
    {
        return CLIENT;
    }

    public DTCGOOD getDTCGOOD()
    {
        return DTCGOOD;
    }
    public UserInfo getUSERINFO()
    {
        return USERINFO;
    }

    public void setCLIENT(String CLIENT)
    {
        this.CLIENT = CLIENT;
    }

    public void setDTCGOOD(DTCGOOD DTCGOOD)
    {
        // The parameter shadows the field, so the this. prefix is required; without it the
        // assignment would only write back to the parameter.
        this.DTCGOOD = DTCGOOD;
    }
    public void setUSERINFO(UserInfo USERINFO)
    {
        this.USERINFO = USERINFO;
    }

}
