/*
 * Holds one path string for fault-code repair data, exposed through a plain getter and setter.
 */
package com.yx.corelib.model;

/**
 * 故障码维修数据类
 *
 */

public class DtcLib {

    private String repairguidepath;

    public String getRepairguidepath() {
        return repairguidepath;
    }

    public void setRepairguidepath(String repairguidepath) {
        this.repairguidepath = repairguidepath;
    }
}
