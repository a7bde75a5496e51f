/*
 * Describes one data stream item: a caption, an int id, min and max values and a unit as strings,
 * plus an info type, a level and a numeric flag that have defaults. DsModeBean holds a list of
 * these.
 */
package com.yx.uilib.datastream.bean;

public class DataStreamModeBean {
    private String strCaption;
    /**
     * Despite the str prefix, this id is an int and reads 0 until set.
     */
    private int strDsid;
    /**
     * The limits are text and stay null until set, so any range check against them must parse them
     * first.
     */
    private String strMaxValue;
    private String strMinValue;
    private String strUnit;
    /**
     * infoType and level both start at 1, so a bean that never has them set reports 1, not 0.
     */
    private int infoType=1;
    private int level=1;
    /**
     * This flag is a string that starts as the text "false", so callers compare text rather than
     * read a boolean.
     */
    private String isBNumericTypes="false";
    public int getInfoType() {
        return infoType;
    }

    public String getIsBNumericTypes() {
        return isBNumericTypes;
    }

    public int getLevel() {
        return level;
    }

    public String getStrCaption() {
        return strCaption;
    }

    public int getStrDsid() {
        return strDsid;
    }

    public String getStrMaxValue() {
        return strMaxValue;
    }

    public String getStrMinValue() {
        return strMinValue;
    }

    public String getStrUnit() {
        return strUnit;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public void setIsBNumericTypes(String bNumericTypes) {
        isBNumericTypes = bNumericTypes;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setStrCaption(String strCaption) {
        this.strCaption = strCaption;
    }

    public void setStrDsid(int strDsid) {
        this.strDsid = strDsid;
    }

    public void setStrMaxValue(String strMaxValue) {
        this.strMaxValue = strMaxValue;
    }

    public void setStrMinValue(String strMinValue) {
        this.strMinValue = strMinValue;
    }

    public void setStrUnit(String strUnit) {
        this.strUnit = strUnit;
    }
}
