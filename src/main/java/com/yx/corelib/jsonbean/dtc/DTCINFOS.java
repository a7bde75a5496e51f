/*
 * Groups a list of DTC id strings under one system caption. The list reference is stored and
 * returned as is, so the setter's caller and every getter caller share the same list.
 */
package com.yx.corelib.jsonbean.dtc;

import java.util.ArrayList;

public class DTCINFOS
{
    public String SYSTEMCAPTION;
    public ArrayList<String> DtcId;

    public ArrayList<String> getDtcId()
    {
        return DtcId;
    }

    public String getSYSTEMCAPTION()
    {
        return SYSTEMCAPTION;
    }

    public void setDtcId(ArrayList<String> dtcId)
    {
        DtcId = dtcId;
    }

    public void setSYSTEMCAPTION(String SYSTEMCAPTION)
    {
        this.SYSTEMCAPTION = SYSTEMCAPTION;
    }
}
