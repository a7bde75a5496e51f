/*
 * List query result that uses the plain ECUDIR tree and ECUFILE records rather than ECUFileBean.
 * RESULT holds the result text, and every field is null until it is set.
 */
package com.yx.uilib.ecudownload.bean;

import java.util.List;

public class GetECUListResultBean {

    public List<ECUDIR> ECUDIR;
    public List<ECUFILE> ECUFILE;
    public String RESULT;

    public List<ECUDIR> getECUDIR() {
        return ECUDIR;
    }

    public List<ECUFILE> getECUFILE() {
        return ECUFILE;
    }

    public String getRESULT() {
        return RESULT;
    }

    public void setECUDIR(List<ECUDIR> ECUDIR) {
        this.ECUDIR = ECUDIR;
    }

    public void setECUFILE(List<ECUFILE> ECUFILE) {
        this.ECUFILE = ECUFILE;
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }

}
