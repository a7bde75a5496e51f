/*
 * Flat record for one file entry: id, name, description, size, version, checksum, unpack path and
 * two count strings. All are public fields with matching getters and setters. Size and counts are
 * kept as strings, so any numeric use has to parse them first.
 */
package com.yx.uilib.ecudownload.bean;

public class ECUFILE {

    public String BRUSHCOUNT;
    public String COUNT;
    public String DESCRIPTION;
    /**
     * A primitive int, so it reads 0 when unset, unlike the nullable Integer ECUID in ECUFileBean.
     */
    public int ECUID;
    public String ECUNAME;
    /**
     * Kept as text; for example "2048" must be parsed before any arithmetic.
     */
    public String FILESIZE;
    public String MD5;
    public String UNZIPPATH;
    public String VERSION;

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

    public void setUNZIPPATH(String UNZIPPATH) {
        this.UNZIPPATH = UNZIPPATH;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    @Override
    public String toString() {
        // Leaves out BRUSHCOUNT and COUNT. A null field prints as the word null, for example
        // DESCRIPTION='null'.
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
