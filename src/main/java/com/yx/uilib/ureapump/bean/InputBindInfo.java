/*
 * Describes an input control binding: its ID, whether it takes numbers, the caption and unit shown
 * with it, its shown and default gear, its gear range, and a list of SelectControl choices. The
 * list is held by reference: setSelectControlList keeps the caller's list and getSelectControlList
 * returns that same object, so changes made through either side are shared.
 */
package com.yx.uilib.ureapump.bean;

import java.util.List;

/**
 * 输入控制绑定实体
 *
 */
public class InputBindInfo {

    public String ID; // ID

    public boolean isNumber; // 是否是数字控件

    /**
     * Null until setSelectControlList is called, since nothing here creates a list.
     */
    public List<SelectControl> selectControlList; // 控件列表

    public String caption; // 控件的标签文本

    public String unit; // 控件输入值的单位

    public String gear; // 控件显示档位

    public String defalut; // 控件默认档位

    public String gearRange; // 档位范围


    public String getCaption() {
        return caption;
    }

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

    public List<SelectControl> getSelectControlList() {
        return selectControlList;
    }

    public String getUnit() {
        return unit;
    }

    public boolean isNumber() {
        return isNumber;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setDefalut(String defalut) {
        this.defalut = defalut;
    }

    public void setGear(String gear) {
        this.gear = gear;
    }

    /**
     * Unlike Control.setGearRange, this only stores the range and leaves defalut untouched, so the
     * default must be set separately.
     */
    public void setGearRange(String gearRange) {
        this.gearRange = gearRange;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setNumber(boolean number) {
        isNumber = number;
    }

    public void setSelectControlList(List<SelectControl> selectControlList) {
        this.selectControlList = selectControlList;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
