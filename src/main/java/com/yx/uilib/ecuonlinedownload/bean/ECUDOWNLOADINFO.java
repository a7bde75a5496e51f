/*
 * Holds only the ECU ID that ECUDownloadjsonbean carries.
 */
package com.yx.uilib.ecuonlinedownload.bean;

public class ECUDOWNLOADINFO {
    private int ECUID;


    public int getECUID() {
        return ECUID;
    }

    public void setECUID(int ECUID) {
        this.ECUID = ECUID;
    }
}
