/*
 * One ECU file entry as listed in a directory: an int ECUID plus descriptive and file data.
 * FILESIZE, COUNT and BRUSHCOUNT are kept as strings, so any parsing to numbers is left to whoever
 * reads them. TYPE is a String here, while ECUFileBean holds TYPE as an int.
 */
package com.yx.uilib.ecuonlinedownload.bean;

public class ECUFILE {

    /**
     * ECUFileBean and DownLoadInfo IDs are compared against this value to link a list row with its
     * download.
     */
    public int ECUID;
    public String DESCRIPTION;
    public String ECUNAME;
    public String FILESIZE;
    public String UNZIPPATH;
    public String VERSION;
    public String MD5;
    public String COUNT;
    public String TYPE;
    public String BRUSHCOUNT;

    public String getBRUSHCOUNT() {
        return BRUSHCOUNT;
    }

    public String getCOUNT() {
        return COUNT;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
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

    public String getMD5() {
        return MD5;
    }

    public String getTYPE() {
        return TYPE;
    }

    public String getUNZIPPATH() {
        return UNZIPPATH;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setBRUSHCOUNT(String BRUSHCOUNT) {
        this.BRUSHCOUNT = BRUSHCOUNT;
    }

    public void setCOUNT(String COUNT) {
        this.COUNT = COUNT;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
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

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public void setUNZIPPATH(String UNZIPPATH) {
        this.UNZIPPATH = UNZIPPATH;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    @Override
    public String toString() {
        // Only seven fields appear in the text; COUNT, TYPE and BRUSHCOUNT are left out.
        return "ECUFILE{" +
                "ECUID=" + ECUID +
                ", DESCRIPTION='" + DESCRIPTION + '\'' +
                ", ECUNAME='" + ECUNAME + '\'' +
                ", FILESIZE='" + FILESIZE + '\'' +
                ", UNZIPPATH='" + UNZIPPATH + '\'' +
                ", VERSION='" + VERSION + '\'' +
                ", MD5='" + MD5 + '\'' +
                '}';
    }
}
