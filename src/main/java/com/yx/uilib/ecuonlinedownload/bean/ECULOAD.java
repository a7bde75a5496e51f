/*
 * Parameters of an ECU list request: a directory ID, the ECU_NUM and ECU_PATH strings and the int
 * ECU_NUM_END. Values are stored and returned unchanged, and no setter checks them.
 */
package com.yx.uilib.ecuonlinedownload.bean;

public class ECULOAD {

    private int ECU_DIR_ID;
    private String ECU_NUM;
    private String ECU_PATH;
    private int ECU_NUM_END;

    public int getECU_DIR_ID() {
        return ECU_DIR_ID;
    }

    public String getECU_NUM() {
        return ECU_NUM;
    }

    public int getECU_NUM_END() {
        return ECU_NUM_END;
    }

    public String getECU_PATH() {
        return ECU_PATH;
    }

    public void setECU_DIR_ID(int ECU_DIR_ID) {
        this.ECU_DIR_ID = ECU_DIR_ID;
    }

    public void setECU_NUM(String ECU_NUM) {
        this.ECU_NUM = ECU_NUM;
    }

    public void setECU_NUM_END(int ECU_NUM_END) {
        this.ECU_NUM_END = ECU_NUM_END;
    }

    public void setECU_PATH(String ECU_PATH) {
        this.ECU_PATH = ECU_PATH;
    }
}
