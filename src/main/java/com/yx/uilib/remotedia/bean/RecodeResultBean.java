/*
 * Holds a parsed response for remote-diagnosis records: a result string, an ECU directory id and a
 * list of RemoteRecodeBean groups, each carrying its own detail rows. It is a plain holder, so
 * fields stay null or zero until set.
 */
package com.yx.uilib.remotedia.bean;

import java.util.List;

public class RecodeResultBean {

    private String RESULT;
    private int ECUDIRID;
    private List<RemoteRecodeBean> REMOTEDIANGOSIS;

    public String getRESULT() {
        return RESULT;
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }

    public int getECUDIRID() {
        return ECUDIRID;
    }

    public void setECUDIRID(int ECUDIRID) {
        this.ECUDIRID = ECUDIRID;
    }

    public List<RemoteRecodeBean> getREMOTEDIANGOSIS() {
        return REMOTEDIANGOSIS;
    }

    public void setREMOTEDIANGOSIS(List<RemoteRecodeBean> REMOTEDIANGOSIS) {
        this.REMOTEDIANGOSIS = REMOTEDIANGOSIS;
    }
}
