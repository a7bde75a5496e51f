/*
 * List item for a browser of directories and files, typed for a multi-type adapter. getItemType
 * returns TYPE_FILE when ECUID is set and TYPE_DIR when it is null. Besides the entry data it
 * carries view state: a download state, a progress value and a position. The child lists ECUFILE
 * and ECUDIR let the same type nest, and getShowFILESIZE turns the numeric size string into
 * display text through FileUtil.
 */
package com.yx.uilib.ecudownload.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.yx.corelib.util.FileUtil;

import java.io.Serializable;
import java.util.List;

public class ECUFileBean implements Serializable, MultiItemEntity {
    public List<ECUFileBean> ECUFILE;
    public List<ECUFileBean> ECUDIR;
    public static final int TYPE_FILE = 0;
    public static final int TYPE_DIR = 1;
    /**
     * Boxed, so null means no position has been assigned.
     */
    private Integer position;

    // Entries without an ECUID are directories
    @Override
    public int getItemType() {
        // ECUID stays null only when the no-argument constructor is used. The eight-argument
        // constructor and setECUID always box a value, which turns the item into a file.
        return (null != ECUID) ? TYPE_FILE : TYPE_DIR;
    }

    private String BRUSHCOUNT;
    private String COUNT;
    private String DESCRIPTION;

    /**
     * A primitive, so it is 0 until set.
     */
    private int ECUDIRID;

    /**
     * Null marks a directory entry for getItemType.
     */
    private Integer ECUID;
    private String ECUNAME;
    private String FILESIZE;
    private String UNZIPPATH;
    private String VERSION;
    private String MD5;

    /**
     * Public and separate from the int returned by getItemType; nothing in this class reads it.
     */
    public String TYPE;

    /**
     * No constructor sets this or mProgress, so both start at 0.
     */
    private int state;
    private int mProgress;

    /**
     * Not derived from ECUID, and getItemType does not read it.
     */
    private boolean ISDIR;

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

    /**
     * Unboxes ECUID, so calling this on a directory entry with a null ECUID throws
     * NullPointerException.
     */
    public int getECUID() {
        return ECUID;
    }

    public String getECUNAME() {
        return ECUNAME;
    }

    public String getFILESIZE() {
        return FILESIZE;
    }

    /**
     * Returns an empty string when the size is null or cannot be parsed; otherwise the parsed long
     * is passed to FileUtil.formatFileSize. For "12a", parseLong throws, the trace is printed and
     * the empty string is returned.
     */
    public String getShowFILESIZE() {
        if (null == FILESIZE) {
            return "";
        }
        String fileSize = "";
        try {
            fileSize = FileUtil.formatFileSize(Long.parseLong(FILESIZE));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return null == FILESIZE ? "" : fileSize;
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

    public String getMD5() {
        return MD5;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getmProgress() {
        return mProgress;
    }

    public void setmProgress(int mProgress) {
        this.mProgress = mProgress;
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

    public void setECUDIRID(int ECUDIRID) {
        this.ECUDIRID = ECUDIRID;
    }

    /**
     * Boxes the value, so from then on getItemType reports TYPE_FILE.
     */
    public void setECUID(int ECUID) {
        this.ECUID = ECUID;
    }

    public void setECUNAME(String ECUNAME) {
        this.ECUNAME = ECUNAME;
    }

    public void setFILESIZE(String FILESIZE) {
        this.FILESIZE = FILESIZE;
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

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }


    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public boolean getISDIR() {
        return ISDIR;
    }

    public void setISDIR(boolean ISDIR) {
        this.ISDIR = ISDIR;
    }
}
