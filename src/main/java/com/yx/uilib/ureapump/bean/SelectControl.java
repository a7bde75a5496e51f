/*
 * Describes one selectable choice: a caption, an icon path, the list of Control parameters its
 * command uses, and a current value. The control list is null until setControlList is called, and
 * it is then held by reference.
 */
package com.yx.uilib.ureapump.bean;

import java.util.List;

/**
 * 控制实体
 */
public class SelectControl {

    private String caption;

    private String imgPath; // 控件Icon存放的相对路径

    public  List<Control> controlList; // 控制该控件的命令参数列表

    /**
     * Starts as an empty string rather than null, so it can be read before any setValue.
     */
    public String value="";

    public String getCaption() {
        return caption;
    }

    public List<Control> getControlList() {
        return controlList;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getValue() {
        return value;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setControlList(List<Control> controlList) {
        this.controlList = controlList;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
