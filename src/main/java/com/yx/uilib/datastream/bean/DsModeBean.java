/*
 * Pairs a list of DataStreamModeBean item descriptions with one DsModePathBean that gives the ECU
 * name and number, menu path, VIN and vehicle speed id. Both stay null until set.
 */
package com.yx.uilib.datastream.bean;

import java.util.List;

public class DsModeBean {
    private List<DataStreamModeBean> dsinfo;
    private DsModePathBean sysinfo;

    public List<DataStreamModeBean> getDsinfo() {
        return dsinfo;
    }

    public DsModePathBean getSysinfo() {
        return sysinfo;
    }

    public void setDsinfo(List<DataStreamModeBean> dsinfo) {
        this.dsinfo = dsinfo;
    }

    public void setSysinfo(DsModePathBean sysinfo) {
        this.sysinfo = sysinfo;
    }
}
