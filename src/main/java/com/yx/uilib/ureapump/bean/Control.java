/*
 * Describes one control: its ID, the gear it shows, its initial gear, a comma-separated gear
 * range, and flags for a grayed-out state and a numeric control. Setting the gear range also
 * derives the initial gear. So setGearRange overwrites whatever setDefalut stored before it, and a
 * later setDefalut overrides the derived value.
 */
package com.yx.uilib.ureapump.bean;

/**
 * 控件实体
 */
public class Control {

    public String ID; // ID

    public String gear; // 控件显示档位

    public String defalut; // 控件初始化显示档位

    public String gearRange; // 档位范围，获取默认值用

    public boolean disable; // 控件默认是否灰色

    public boolean isNumber; // 是否是数字控件

    public String getDefalut() {
        return defalut;
    }

    public String getGear() {
        return gear;
    }

    public String getGearRange() {
        return gearRange;
    }

    public String getID() {
        return ID;
    }

    public boolean isDisable() {
        return disable;
    }

    public boolean isNumber() {
        return isNumber;
    }

    public void setDefalut(String defalut) {
        this.defalut = defalut;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public void setGear(String gear) {
        this.gear = gear;
    }

    /**
     * 设置gear的范围，默认值取逗号分隔的第四项
     * @param gearRange
     */
    public void setGearRange(String gearRange) {
        this.gearRange = gearRange;

        // A null range is stored as is and leaves defalut unchanged.
        if (gearRange != null) {

            String[] rates = gearRange.split(",");
            // The range must hold at least four comma-separated items, and the fourth becomes the
            // default. For "0,10,1,5", rates is [0, 10, 1, 5] and defalut becomes "5".
            defalut = rates[3];
        }
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setNumber(boolean number) {
        isNumber = number;
    }

}
