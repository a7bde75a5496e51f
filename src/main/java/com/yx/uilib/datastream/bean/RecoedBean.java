/*
 * Holds one int id and its value as a string. The id is 0 and the value null until set.
 */
package com.yx.uilib.datastream.bean;

public class RecoedBean {
    private int dsid;
    private String dsva;

    public int getDsid() {
        return dsid;
    }

    public String getDsva() {
        return dsva;
    }

    public void setDsid(int dsid) {
        this.dsid = dsid;
    }

    public void setDsva(String dsva) {
        this.dsva = dsva;
    }
}
