/*
 * Wraps one UpComFileBean as VEHICLE together with five metadata strings: date time, diagnosis
 * number, file name, MD5 and user id. The file name, MD5 and date time here are separate from the
 * fields of the same names inside VEHICLE, so setting one does not fill the other.
 */
package com.yx.uilib.datastream.bean;

public class UpLoadComFileBean {
    private String DATETIME, DIAGNOSISNUMBER, FILENAME, MD5, USERID;
    private UpComFileBean VEHICLE;

    public String getDATETIME() {
        return DATETIME;
    }

    public String getDIAGNOSISNUMBER() {
        return DIAGNOSISNUMBER;
    }

    public String getFILENAME() {
        return FILENAME;
    }

    public String getMD5() {
        return MD5;
    }

    public String getUSERID() {
        return USERID;
    }

    public UpComFileBean getVEHICLE() {
        return VEHICLE;
    }

    public void setDATETIME(String DATETIME) {
        this.DATETIME = DATETIME;
    }

    public void setDIAGNOSISNUMBER(String DIAGNOSISNUMBER) {
        this.DIAGNOSISNUMBER = DIAGNOSISNUMBER;
    }

    public void setFILENAME(String FILENAME) {
        this.FILENAME = FILENAME;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    public void setUSERID(String USERID) {
        this.USERID = USERID;
    }

    public void setVEHICLE(UpComFileBean VEHICLE) {
        this.VEHICLE = VEHICLE;
    }
}
