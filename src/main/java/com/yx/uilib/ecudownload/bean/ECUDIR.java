/*
 * Tree node for a directory that holds child directories in ECUDIR, its files in ECUFILE, an
 * integer id and a name. The public fields and the plain accessors expose the same state, so
 * either can be used to read or write it.
 */
package com.yx.uilib.ecudownload.bean;

import java.util.List;

public class ECUDIR {

    /**
     * Has the same type as the class, so directories nest inside directories.
     */
    public List<ECUDIR> ECUDIR;
    public int ECUDIRID;
    public List<ECUFILE> ECUFILE;
    public String ECUNAME;

    public List<ECUDIR> getECUDIR() {
        return ECUDIR;
    }

    public int getECUDIRID() {
        return ECUDIRID;
    }

    public List<ECUFILE> getECUFILE() {
        return ECUFILE;
    }

    public String getECUNAME() {
        return ECUNAME;
    }

    public void setECUDIR(List<ECUDIR> ECUDIR) {
        this.ECUDIR = ECUDIR;
    }

    public void setECUDIRID(int ECUDIRID) {
        this.ECUDIRID = ECUDIRID;
    }

    public void setECUFILE(List<ECUFILE> ECUFILE) {
        this.ECUFILE = ECUFILE;
    }

    public void setECUNAME(String ECUNAME) {
        this.ECUNAME = ECUNAME;
    }
}
