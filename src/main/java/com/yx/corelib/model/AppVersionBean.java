/*
 * Holds a CLIENTVERSIONINFO and a result string, the same pair AllVersionBean carries without its
 * other fields.
 */
package com.yx.corelib.model;

public class AppVersionBean {
    /**
     * Accessors are spelled Clientversioninfo while the field is CLIENTVERSIONINFO; both fields
     * are package-private.
     */
    public CLIENTVERSIONINFO getClientversioninfo() {
        return CLIENTVERSIONINFO;
    }

    public void setClientversioninfo(CLIENTVERSIONINFO clientversioninfo) {
        this.CLIENTVERSIONINFO = clientversioninfo;
    }

    CLIENTVERSIONINFO CLIENTVERSIONINFO;

    public String getRESULT() {
        return RESULT;
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }

    String RESULT;
}
