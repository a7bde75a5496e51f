/*
 * Groups record entries under one date and serial number, with DETAIL holding the RecodeBean rows
 * that RemoteDiaRecordAdapter shows one per item. The getter returns the stored list itself, so
 * callers share it.
 */
package com.yx.uilib.remotedia.bean;

import com.yx.corelib.jsonbean.remotedia.RecodeBean;

import java.util.List;

public class RemoteRecodeBean {

    private String DATE;
    private String SN;
    private List<RecodeBean> DETAIL;

    public String getDATE() {
        return DATE;
    }

    public void setDATE(String DATE) {
        this.DATE = DATE;
    }

    public String getSN() {
        return SN;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }

    public List<RecodeBean> getDETAIL() {
        return DETAIL;
    }

    public void setDETAIL(List<RecodeBean> DETAIL) {
        this.DETAIL = DETAIL;
    }
}
