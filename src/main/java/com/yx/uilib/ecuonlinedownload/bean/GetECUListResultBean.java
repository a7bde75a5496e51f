/*
 * Reply to an ECU list request: a RESULT string plus top-level ECUDIR and ECUFILE lists. These are
 * the same list shapes each ECUDIR node uses for its children, so this reply acts as the tree's
 * root.
 */
package com.yx.uilib.ecuonlinedownload.bean;

import java.util.List;

public class GetECUListResultBean {

    public String RESULT;
    public List<ECUDIR> ECUDIR;
    public List<ECUFILE> ECUFILE;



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
