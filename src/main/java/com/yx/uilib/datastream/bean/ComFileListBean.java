/*
 * Groups a result string and an int id with two lists of ComFileBean records. It only stores what
 * it is given and checks nothing.
 */
package com.yx.uilib.datastream.bean;

import java.util.List;

public class ComFileListBean {
    private String RESULT;
    private int ECUDIRID;
    private List<ComFileBean> ENGINEPERFORMANCETESTS;
    /**
     * Read and written through getFileBeanList and setFileBeanList, whose names differ from this
     * field's name.
     */
    private List<ComFileBean> FILES;

    public int getECUDIRID() {
        return ECUDIRID;
    }

    public List<ComFileBean> getENGINEPERFORMANCETESTS() {
        return ENGINEPERFORMANCETESTS;
    }

    /**
     * Returns the list as stored, or null if none was set, so changes made through it show up in
     * this bean.
     */
    public List<ComFileBean> getFileBeanList() {
        return FILES;
    }

    public String getRESULT() {
        return RESULT;
    }

    public void setECUDIRID(int ECUDIRID) {
        this.ECUDIRID = ECUDIRID;
    }

    public void setENGINEPERFORMANCETESTS(List<ComFileBean> ENGINEPERFORMANCETESTS) {
        this.ENGINEPERFORMANCETESTS = ENGINEPERFORMANCETESTS;
    }

    public void setFileBeanList(List<ComFileBean> fileBeanList) {
        this.FILES = fileBeanList;
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }
}
