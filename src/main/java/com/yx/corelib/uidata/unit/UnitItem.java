/*
 * Holds one side of a unit pair as read from the config. Type selects metric or imperial. Multiple
 * scales values converted into this unit, and decimal caps their fraction digits.
 */
package com.yx.corelib.uidata.unit;

/**
 * 功能：单位项
 */

public class UnitItem {

    private String caption;

    private String type;

    private String multiple;

    private String decimal;

    public String getCaption() {
        return caption;
    }

    public String getDecimal() {
        return decimal;
    }

    public String getMultiple() {
        return multiple;
    }

    public String getType() {
        return type;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setDecimal(String decimal) {
        this.decimal = decimal;
    }

    public void setMultiple(String multiple) {
        this.multiple = multiple;
    }

    public void setType(String type) {
        this.type = type;
    }
}
