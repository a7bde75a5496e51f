/*
 * Holds one rescue entry: area, device serial SN, start and end dates kept as strings, a phone
 * string and an integer STATUS, each with a plain getter and setter.
 */
package com.yx.uilib.rescue.bean;

public class RescueRecord {
    private String AREA;
    private String ENDDATE;
    private String SN;
    private String STARTDATE;
    /**
     * Defaults to 0 when unset. RescueRecordAdapter shows one icon for 0 and the other icon for
     * every other value.
     */
    private int STATUS;
    private String TELPHONE;

    public String getAREA() {
        return AREA;
    }

    public String getENDDATE() {
        return ENDDATE;
    }

    public String getSN() {
        return SN;
    }

    public String getSTARTDATE() {
        return STARTDATE;
    }

    public int getSTATUS() {
        return STATUS;
    }

    public String getTELPHONE() {
        return TELPHONE;
    }

    public void setAREA(String AREA) {
        this.AREA = AREA;
    }

    public void setENDDATE(String ENDDATE) {
        this.ENDDATE = ENDDATE;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }

    public void setSTARTDATE(String STARTDATE) {
        this.STARTDATE = STARTDATE;
    }

    public void setSTATUS(int STATUS) {
        this.STATUS = STATUS;
    }

    /**
     * The parameter is named TEL, but it sets the TELPHONE field that getTELPHONE returns.
     */
    public void setTELPHONE(String TEL) {
        this.TELPHONE = TEL;
    }

}
