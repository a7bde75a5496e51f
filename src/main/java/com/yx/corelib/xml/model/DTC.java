/*
 * Holds one diagnostic trouble code with its caption, description, repair guide, link file,
 * selection flag, count and status. toFaultCode copies part of this into a FAULTCODE bean, and
 * toString gives a debug dump.
 */
package com.yx.corelib.xml.model;

import com.yx.corelib.jsonbean.candisturb.FAULTCODE;

import java.io.Serializable;

public class DTC implements Serializable {
    private String strID; // 故障代码ID
    private String strCaption; // 故障描述
    private String strLinkFile; // “了解更多”关联文件
    private String strDescription; // “了解更多”的内容
    private String strRepairGuide; // 下一步
    private boolean isSelected; // 是否被选中
    private String times;
    private String status;

    public String getCaption() {
        return strCaption;
    }

    public String getDescription() {
        return strDescription;
    }

    public String getRepairGuide() {
        return strRepairGuide;
    }

    public String getID() {
        return strID;
    }

    public String getLinkFile() {
        return strLinkFile;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Copies only the ID, description, times and status; the caption, link file, repair guide and
     * selection flag are left out. The ID goes across in the upper-cased form that setID stored.
     */
    public FAULTCODE toFaultCode() {
        FAULTCODE fc = new FAULTCODE();
        fc.setCODE(strID);
        fc.setDSESCRIPTION(strDescription);
        fc.setCOUNT(times);
        fc.setSTATUS(status);
        return fc;
    }

    public void setCaption(String value) {
        strCaption = value != null ? value.trim() : value;
    }

    public void setDescription(String value) {
        strDescription = value != null ? value.trim() : value;
    }

    public void setRepairGuide(String value) {
        strRepairGuide = value != null ? value.trim() : value;
    }

    /**
     * Trims and upper-cases the ID, so " p0101 " becomes "P0101"; null stays null.
     */
    public void setID(String value) {
        strID = value != null ? value.trim().toUpperCase() : value;
    }

    /**
     * The link file, status and times are stored without trimming.
     */
    public void setLinkFile(String value) {
        strLinkFile = value;
    }

    public void setSelected(boolean value) {
        isSelected = value;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    /**
     * status is not part of this text.
     */
    @Override
    public String toString() {
        return "DTC{" +
                "strID='" + strID + '\'' +
                ", strCaption='" + strCaption + '\'' +
                ", strLinkFile='" + strLinkFile + '\'' +
                ", strDescription='" + strDescription + '\'' +
                ", strRepairGuide='" + strRepairGuide + '\'' +
                ", isSelected=" + isSelected +
                ", times='" + times + '\'' +
                '}';
    }
}
