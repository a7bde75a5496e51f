/*
 * Holds a single string, RESNUMBER. It is the SYSINFO part of CompareValueDownloadBean.
 */
package com.yx.uilib.datastream.bean;

public class SysInfoBean {
    private String RESNUMBER;

    public String getRESNUMBER() {
        return RESNUMBER;
    }

    public void setRESNUMBER(String RESNUMBER) {
        this.RESNUMBER = RESNUMBER;
    }
}
