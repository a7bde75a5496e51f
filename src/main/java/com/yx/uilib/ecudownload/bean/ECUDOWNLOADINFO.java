/*
 * Carries one integer ECUID with a plain getter and setter.
 */
package com.yx.uilib.ecudownload.bean;

public class ECUDOWNLOADINFO {

    private int ECUID;

    public int getECUID() {
        return ECUID;
    }

    public void setECUID(int ECUID) {
        this.ECUID = ECUID;
    }
}
