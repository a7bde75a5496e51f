/*
 * Holds a value and its unit as strings, both read and overwritten in place by UnitConverter.
 */
package com.yx.corelib.uidata.unit;

/**
 * 功能：单位值
 */

public class UnitValue {

    private String value;

    private String unit;

    public String getUnit() {
        return unit;
    }

    public String getValue() {
        return value;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
