/*
 * Describes one entry of the REMOTELOG list in RemoteRecordResult. It holds user and app-user IDs,
 * SN, a name, two date strings, end and duration strings, a code, an integer status and a phone
 * number. Each field has one getter/setter pair with no checks.
 */
package com.yx.corelib.jsonbean.remotedia;

public class RecodeBean {
    private String USERID;
    private String APPUSERID;
    private String SN;
    private String NAME;
    /**
     * DATE and date are two separate fields that differ only in case. Each has its own accessor
     * pair (getDATE and getDate), so setting one leaves the other unchanged.
     */
    private String DATE;
    private String date;
    private String end;
    private String duration;
    private String CODE;
    /**
     * STATUS is a primitive int, so it reads 0 when never set and cannot be null, unlike the
     * String fields.
     */
    private int STATUS;
    private String TELPHONE;


    public String getAPPUSERID() {
        return APPUSERID;
    }

    public String getCODE() {
        return CODE;
    }

    public String getDATE() {
        return DATE;
    }

    public String getDate() {
        return date;
    }

    public String getDuration() {
        return duration;
    }

    public String getEnd() {
        return end;
    }

    public String getNAME() {
        return NAME;
    }

    public String getSN() {
        return SN;
    }

    public int getSTATUS() {
        return STATUS;
    }

    public String getTELPHONE() {
        return TELPHONE;
    }

    public String getUSERID() {
        return USERID;
    }

    public void setAPPUSERID(String APPUSERID) {
        this.APPUSERID = APPUSERID;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public void setDATE(String DATE) {
        this.DATE = DATE;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }

    public void setSTATUS(int STATUS) {
        this.STATUS = STATUS;
    }

    public void setTELPHONE(String TELPHONE) {
        this.TELPHONE = TELPHONE;
    }

    public void setUSERID(String USERID) {
        this.USERID = USERID;
    }

}
