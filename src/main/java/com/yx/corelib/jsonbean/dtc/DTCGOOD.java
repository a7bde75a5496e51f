/*
 * Plain holder pairing a DTC position string with a system caption. Both fields are public, so
 * callers can read and write them without going through the accessors.
 */
package com.yx.corelib.jsonbean.dtc;

public class DTCGOOD
{
    public String DtcPsition;
    public String SYSTEMCAPTION;

    public String getDtcPsition()
    {
        return DtcPsition;
    }

    public String getSYSTEMCAPTION()
    {
        return SYSTEMCAPTION;
    }

    public void setDtcPsition(String dtcPsition)
    {
        DtcPsition = dtcPsition;
    }

    public void setSYSTEMCAPTION(String SYSTEMCAPTION)
    {
        this.SYSTEMCAPTION = SYSTEMCAPTION;
    }
}
