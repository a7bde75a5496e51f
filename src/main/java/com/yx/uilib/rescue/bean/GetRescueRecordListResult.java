/*
 * Holds a rescue-list result: a RESULT string and a RESCUE list of RescueRecord, the type that
 * RescueRecordAdapter renders row by row.
 */
package com.yx.uilib.rescue.bean;

import java.util.List;

public class GetRescueRecordListResult {
    private String RESULT;
    private List<RescueRecord> RESCUE;

    public List<RescueRecord> getRESCUE() {
        return RESCUE;
    }

    public String getRESULT() {
        return RESULT;
    }

    public void setRESCUE(List<RescueRecord> RESCUE) {
        this.RESCUE = RESCUE;
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }

}
