/*
 * Carries a single string ID. It is the DOWNLOADINFO part of DownLoadComFileBean.
 */
package com.yx.uilib.datastream.bean;

public class ComValueFileDownInfo {

    private String ID;

    public String getID() {
        return ID;
    }

    public void setID(String id) {
        this.ID = id;
    }

}
