/*
 * Result of an item query: directory and file lists, a tag set and a result string. getAllData
 * merges the two lists into one list for display and keeps the merged list in allData.
 */
package com.yx.uilib.ecudownload.bean;

import java.util.ArrayList;
import java.util.List;

public class GetECUItemResultBean {

    public List<ECUFileBean> ECUDIR;
    public List<ECUFileBean> ECUFILE;
    private ECUTAG ECUTAG;
    public String RESULT;
    public List<ECUFileBean> allData;

    // Directories first, then files; built once and cached
    public List<ECUFileBean> getAllData() {
        // The cache is checked only for null, so later changes to ECUDIR or ECUFILE do not show up
        // until setAllData(null) forces a rebuild. For example, two directories and three files
        // give five items, with the directories at indexes 0 and 1.
        if (null == this.allData) {
            this.allData = new ArrayList<>();
            if (null != this.ECUDIR) {
                this.allData.addAll(this.ECUDIR);
            }
            if (null != this.ECUFILE) {
                this.allData.addAll(this.ECUFILE);
            }
        }

        return allData;
    }

    public List<ECUFileBean> getECUDIR() {
        return ECUDIR;
    }

    public List<ECUFileBean> getECUFILE() {
        return ECUFILE;
    }

    public ECUTAG getECUTAG() {
        return ECUTAG;
    }

    public String getRESULT() {
        return RESULT;
    }

    /**
     * Replaces the cached list; passing null makes the next getAllData rebuild it from ECUDIR and
     * ECUFILE.
     */
    public void setAllData(List<ECUFileBean> allData) {
        this.allData = allData;
    }

    public void setECUDIR(List<ECUFileBean> ECUDIR) {
        this.ECUDIR = ECUDIR;
    }

    public void setECUFILE(List<ECUFileBean> ECUFILE) {
        this.ECUFILE = ECUFILE;
    }

    public void setECUTAG(ECUTAG ECUTAG) {
        this.ECUTAG = ECUTAG;
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }


}
