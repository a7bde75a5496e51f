/*
 * Serializable comparison value for a data-stream item, with a caption, an ID and a unit. It holds
 * either a numeric min/max pair or a single text value, and getDisplayValue uses the numeric flag
 * to pick which one to show.
 */
package com.yx.corelib.xml.model;

import java.io.Serializable;

/**
 * 数据流对比值类
 */
public class DSCompareValue implements Serializable {
    private boolean isBNumericTypes;
    private String saveUnit;
    private String sma;
    private String smi;
    private String strCaption;
    private String strID;
    private String strValue;

    /**
     * Numeric items show the range as "min - max", so min "10" and max "80" give "10 - 80"; other
     * items show the plain value. An unset bound prints as "null".
     */
    public String getDisplayValue() {
        if (isBNumericTypes) {
            return smi + " - " + sma;
        } else {
            return strValue;
        }
    }

    public String getSaveUnit() {
        return saveUnit;
    }

    /**
     * @return 最大数据值
     */
    public String getMaxValue() {
        return sma;
    }

    public String getMinValue() {
        return smi;
    }

    /**
     * @return 数据对比值名称
     */
    public String getCaption() {
        return strCaption;
    }

    /**
     * @return 数据对比值ID
     */
    public String getID() {
        return strID;
    }

    /**
     * @return 数据对比值
     */
    public String getValue() {
        return strValue;
    }

    public boolean isNumericType() {
        return isBNumericTypes;
    }

    public void setNumericType(boolean value) {
        isBNumericTypes = value;
    }

    /**
     * Every setter here stores its value as given, with no trimming.
     */
    public void setSaveUnit(String value) {
        saveUnit = value;
    }

    public void setMaxValue(String value) {
        sma = value;
    }

    public void setMinValue(String value) {
        smi = value;
    }

    public void setCaption(String captionCaption) {
        this.strCaption = captionCaption;
    }

    public void setID(String id) {
        this.strID = id;
    }

    public void setValue(String aValue) {
        this.strValue = aValue;
    }

}
