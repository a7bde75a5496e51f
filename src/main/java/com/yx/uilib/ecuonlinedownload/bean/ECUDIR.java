/*
 * Node of an ECU directory tree: each ECUDIR has an ID, a name, a list of child directories and a
 * list of ECUFILE entries, so nesting can go to any depth. The fields are public and also reached
 * through plain getters and setters.
 */
package com.yx.uilib.ecuonlinedownload.bean;

import java.util.List;

public class ECUDIR {

   public int ECUDIRID;
   public String ECUNAME;
   public List<ECUDIR> ECUDIR;
   public List<ECUFILE> ECUFILE;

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
