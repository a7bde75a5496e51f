/*
 * Model for one row of ECULISTAdapter. It combines ECU file fields with its directory ID, an ISDIR
 * flag that picks directory or file layout, and UI state: checked, display number and visibility.
 * The adapter writes the checked flag and the position during selection and binding, so these
 * values change while the list is shown.
 */
package com.yx.uilib.ecuonlinedownload.bean;

import java.io.Serializable;

public class ECUFileBean implements Serializable {

    private int ECUID;
    private String ECUNAME;
    private String VERSION;
    private int ECUDIRID;
    private String DESCRIPTION;
    private String FILESIZE;
    private String UNZIPPATH;
    private String COUNT;
    private String BRUSHCOUNT;
    /**
     * False unless set; the adapter shows a true value as a directory row.
     */
    private boolean ISDIR;
    private String MD5;
    private int TYPE;
    private boolean isChecked;
    /**
     * Null until the adapter binds the row. After that it holds the one-based file number, which
     * is 0 or below for directory rows.
     */
    private Integer position;
    /**
     * Rows start visible; only setVisible changes it.
     */
    private boolean isVisible = true;


    /**
     * Leaves ISDIR false, TYPE 0, COUNT and BRUSHCOUNT null and position null, so a bean built
     * here is a file row until setISDIR says otherwise.
     */
    public ECUFileBean(int ECUID, String ECUNAME, int ECUDIRID, String DESCRIPTION, String FILESIZE, String VERSION, String MD5, String UNZIPPATH) {
        this.ECUNAME = ECUNAME;
        this.ECUDIRID = ECUDIRID;
        this.ECUID = ECUID;
        this.DESCRIPTION = DESCRIPTION;
        this.FILESIZE = FILESIZE;
        this.UNZIPPATH = UNZIPPATH;
        this.VERSION = VERSION;
        this.MD5 = MD5;

    }


    /**
     * Every field keeps its default except isVisible, which starts true.
     */
    public ECUFileBean() {
    }

    public String getBRUSHCOUNT() {
        return BRUSHCOUNT;
    }

    public String getCOUNT() {
        return COUNT;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public int getECUDIRID() {
        return ECUDIRID;
    }

    public int getECUID() {
        return ECUID;
    }

    public String getECUNAME() {
        return ECUNAME;
    }

    public String getFILESIZE() {
        return FILESIZE;
    }

    public boolean getISDIR() {
        return ISDIR;
    }

    public String getMD5() {
        return MD5;
    }

    public Integer getPosition() {
        return position;
    }

    public int getTYPE() {
        return TYPE;
    }

    public String getUNZIPPATH() {
        return UNZIPPATH;
    }

    public String getVERSION() {
        return VERSION;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setBRUSHCOUNT(String BRUSHCOUNT) {
        this.BRUSHCOUNT = BRUSHCOUNT;
    }

    public void setCOUNT(String COUNT) {
        this.COUNT = COUNT;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }

    public void setECUDIRID(int ECUDIRID) {
        this.ECUDIRID = ECUDIRID;
    }

    public void setECUID(int ECUID) {
        this.ECUID = ECUID;
    }

    public void setECUNAME(String ECUNAME) {
        this.ECUNAME = ECUNAME;
    }

    public void setFILESIZE(String FILESIZE) {
        this.FILESIZE = FILESIZE;
    }

    public void setISDIR(boolean ISDIR) {
        this.ISDIR = ISDIR;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public void setTYPE(int TYPE) {
        this.TYPE = TYPE;
    }

    public void setUNZIPPATH(String UNZIPPATH) {
        this.UNZIPPATH = UNZIPPATH;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }
}
