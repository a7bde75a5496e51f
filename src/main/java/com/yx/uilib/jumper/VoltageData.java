/*
 * Holder for a count, a list of pin and rate entries and a success byte, each set and read
 * independently.
 */
package com.yx.uilib.jumper;

import java.util.List;

public class VoltageData {
    /**
     * Kept separately from datas; nothing here keeps it equal to the list's size.
     */
    private int count;
    private List<PinAndBaudRateInfo> datas;

    private byte success;

    public int getCount() {
        return count;
    }

    public List<PinAndBaudRateInfo> getDatas() {
        return datas;
    }

    public byte getSuccess() {
        return success;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDatas(List<PinAndBaudRateInfo> datas) {
        this.datas = datas;
    }

    public void setSuccess(byte success) {
        this.success = success;
    }
}
