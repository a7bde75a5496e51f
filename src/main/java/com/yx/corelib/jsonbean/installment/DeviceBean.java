/*
 * Per-device record of a serial number, a day count and a status code, listed inside ResultBean.
 */
package com.yx.corelib.jsonbean.installment;

import java.io.Serializable;

public class DeviceBean implements Serializable {
    /**
     * Primitive ints default to 0, so an unset DAYS or DEVICESTATUS cannot be told apart from an
     * explicit 0.
     */
    private int DAYS;
    private int DEVICESTATUS;
    private String SN;

    public int getDAYS() {
        return DAYS;
    }

    public int getDEVICESTATUS() {
        return DEVICESTATUS;
    }

    public String getSN() {
        return SN;
    }

    public void setDAYS(int DAYS) {
        this.DAYS = DAYS;
    }

    public void setDEVICESTATUS(int DEVICESTATUS) {
        this.DEVICESTATUS = DEVICESTATUS;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }
}
