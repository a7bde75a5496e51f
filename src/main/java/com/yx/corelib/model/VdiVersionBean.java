/*
 * Pairs a name with a version number string, both held in upper-case fields and null until set.
 */
package com.yx.corelib.model;

public class VdiVersionBean {

    private String NAME;
    private String VERSIONNUM;

    public String getNAME() {
        return NAME;
    }

    public String getVERSIONNUM() {
        return VERSIONNUM;
    }

    public void setNAME(String name) {
        this.NAME = name;
    }

    public void setVERSIONNUM(String versionNum) {
        this.VERSIONNUM = versionNum;
    }
}
