/*
 * Describes one program version offered for update: description, file size, MD5 checksum, update
 * type and version, all stored as strings in upper-case fields with matching accessors.
 */
package com.yx.corelib.model;

public class VDIPROGRAMVERSION {

    private String DESCRIPTION;
    /**
     * Kept as text, so callers must parse it before any numeric comparison.
     */
    private String FILESIZE;
    /**
     * Stored as given; nothing here computes or checks a digest.
     */
    private String MD5;
    private String UPDATETYPE;
    private String VERSION;

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public String getFILESIZE() {
        return FILESIZE;
    }

    public String getMD5() {
        return MD5;
    }

    public String getUPDATETYPE() {
        return UPDATETYPE;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setDESCRIPTION(String description) {
        this.DESCRIPTION = description;
    }

    public void setFILESIZE(String fileSize) {
        this.FILESIZE = fileSize;
    }

    public void setMD5(String md5) {
        this.MD5 = md5;
    }

    public void setUPDATETYPE(String updateType) {
        this.UPDATETYPE = updateType;
    }

    public void setVERSION(String version) {
        this.VERSION = version;
    }
}
