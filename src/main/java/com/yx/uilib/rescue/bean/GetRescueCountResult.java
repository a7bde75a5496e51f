/*
 * Holds a rescue-count result: a RESULT string, an integer RESCUECOUNT and a DEVICELIST of bound
 * devices, read and written through plain accessors.
 */
package com.yx.uilib.rescue.bean;

import com.yx.corelib.jsonbean.BindVDIInfo;

import java.util.List;

public class GetRescueCountResult {
    private String RESULT;
    /**
     * An int, so it reads 0 when never set.
     */
    private int RESCUECOUNT;
    /**
     * Null until set; callers must check before iterating.
     */
    private List<BindVDIInfo> DEVICELIST;

    public List<BindVDIInfo> getDEVICELIST() {
        return DEVICELIST;
    }

    public int getRESCUECOUNT() {
        return RESCUECOUNT;
    }

    public String getRESULT() {
        return RESULT;
    }

    public void setDEVICELIST(List<BindVDIInfo> DEVICELIST) {
        this.DEVICELIST = DEVICELIST;
    }

    public void setRESCUECOUNT(int RESCUECOUNT) {
        this.RESCUECOUNT = RESCUECOUNT;
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }

}
