/*
 * Holds a RESULT string and the REMOTELOG list of RecodeBean entries. The setter stores the given
 * list itself, so later changes to that list show through the getter.
 */
package com.yx.corelib.jsonbean.remotedia;

import java.util.List;

public class RemoteRecordResult {
    private String RESULT;
    private List<RecodeBean> REMOTELOG;

    public List<RecodeBean> getREMOTELOG() {
        return REMOTELOG;
    }

    public String getRESULT() {
        return RESULT;
    }

    public void setREMOTELOG(List<com.yx.corelib.jsonbean.remotedia.RecodeBean> REMOTELOG) {
        this.REMOTELOG = REMOTELOG;
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }
}
