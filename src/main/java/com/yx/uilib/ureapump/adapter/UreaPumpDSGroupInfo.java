/*
 * A plain data holder for one ds group row: caption, ID, value, unit and an enable flag, with
 * public fields and matching getters and setters used by the two ds group adapters.
 */
package com.yx.uilib.ureapump.adapter;

public class UreaPumpDSGroupInfo {
    public String caption;
    public String ID;// 数据id
    /**
     * A new row shows "0000" until a value is set. enable defaults to false, so
     * UreaPumpDSGroupAdapter shows a new row grey with "--" until setEnable(true) is called.
     */
    public String value = "0000";
    public String unit;
    public boolean enable;

    public UreaPumpDSGroupInfo() {
    }

    public String getCaption() {
        return caption;
    }

    public String getID() {
        return ID;
    }

    public String getUnit() {
        return unit;
    }

    public String getValue() {
        return value;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
