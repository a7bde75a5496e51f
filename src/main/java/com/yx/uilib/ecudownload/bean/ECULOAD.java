/*
 * Query parameters for loading one page of ECU entries: a directory id, a path, a keyword list, a
 * page number and a page size. PAGESIZE starts at 10, the same value as DEFAULT_PAGESIZE. It is
 * public, so it can be changed directly or through its setter.
 */
package com.yx.uilib.ecudownload.bean;

import java.util.List;

public class ECULOAD {

    public static final int DEFAULT_PAGESIZE = 10;
    private int ECU_DIR_ID;
    /**
     * Null until set; no empty list is created.
     */
    private List<String> KEY_WORD ;
    private String ECU_PATH;
    /**
     * A primitive, so it is 0 until set.
     */
    private int PAGE;
    public int PAGESIZE = 10;

    public int getECU_DIR_ID() {
        return ECU_DIR_ID;
    }

    public String getECU_PATH() {
        return ECU_PATH;
    }
    public List<String> getKEY_WORD() {
        return KEY_WORD;
    }

    public int getPAGE() {
        return PAGE;
    }

    public int getPAGESIZE() {
        return PAGESIZE;
    }

    public void setECU_DIR_ID(int ECU_DIR_ID) {
        this.ECU_DIR_ID = ECU_DIR_ID;
    }
    public void setKEY_WORD(List<String> KEY_WORD) {
        this.KEY_WORD = KEY_WORD;
    }

    public void setECU_PATH(String ECU_PATH) {
        this.ECU_PATH = ECU_PATH;
    }

    public void setPAGE(int PAGE) {
        this.PAGE = PAGE;
    }

    public void setPAGESIZE(int PAGESIZE) {
        this.PAGESIZE = PAGESIZE;
    }
}
