/*
 * Serializable holder for one VDI binding record. It is made only of private fields with plain
 * getters and setters, with no checks or conversion. It does not extend BaseResult, so it carries
 * no RESULT code of its own.
 */
package com.yx.corelib.jsonbean;

import java.io.Serializable;

/**
 * 绑定VDI信息
 */

public class BindVDIInfo implements Serializable{

    /**
     * Every value in this group is kept as a String as given, so BINDDate is not parsed into a
     * date here.
     */
    private String VDISN;
    private String CURRENTAREA;
    private String LEGALAREA;
    private String LOCATION;
    private String BINDDate;
    private String COMPANY;
    private String HARDWAREID;
    /**
     * As an Integer, STATE stays null when never set, so callers that unbox it must check for null
     * first.
     */
    private Integer STATE;


    public String getPERMISSION() {
        return PERMISSION;
    }

    public void setPERMISSION(String PERMISSION) {
        this.PERMISSION = PERMISSION;
    }

    private String PERMISSION;

    public Integer getSPECIALINSPECTION() {
        return SPECIALINSPECTION;
    }

    public void setSPECIALINSPECTION(Integer SPECIALINSPECTION) {
        this.SPECIALINSPECTION = SPECIALINSPECTION;
    }

    /**
     * Also an Integer, so it can be null, unlike DEVICETYPE.
     */
    private Integer SPECIALINSPECTION;

    public int getDEVICETYPE() {
        return DEVICETYPE;
    }

    public void setDEVICETYPE(int DEVICETYPE) {
        this.DEVICETYPE = DEVICETYPE;
    }

    /**
     * Primitive int, so it never reads as null: an instance whose setter was never called returns
     * 0.
     */
    private int DEVICETYPE;

    public String getHARDWAREID() {
        return HARDWAREID;
    }

    public void setHARDWAREID(String HARDWAREID) {
        this.HARDWAREID = HARDWAREID;
    }

    public String getCOMPANY() {
        return COMPANY;
    }

    public void setCOMPANY(String COMPANY) {
        this.COMPANY = COMPANY;
    }




    public String getVDISN() {
        return VDISN;
    }

    public void setVDISN(String VDISN) {
        this.VDISN = VDISN;
    }

    public String getCURRENTAREA() {
        return CURRENTAREA;
    }

    public void setCURRENTAREA(String CURRENTAREA) {
        this.CURRENTAREA = CURRENTAREA;
    }

    public String getLEGALAREA() {
        return LEGALAREA;
    }

    public void setLEGALAREA(String LEGALAREA) {
        this.LEGALAREA = LEGALAREA;
    }

    public String getLOCATION() {
        return LOCATION;
    }

    public void setLOCATION(String LOCATION) {
        this.LOCATION = LOCATION;
    }

    public String getBINDDate() {
        return BINDDate;
    }

    public void setBINDDate(String BINDDate) {
        this.BINDDate = BINDDate;
    }

    public Integer getSTATE() {
        return STATE;
    }

    public void setSTATE(Integer STATE) {
        this.STATE = STATE;
    }







}
