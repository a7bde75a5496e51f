/*
 * Describes a control command binding: an ID, the name of the interface function the command
 * calls, the control's caption, the relative path of its icon and its selection mode. The fields
 * are public, and the getters and setters only read or assign them, with no checks.
 */
package com.yx.uilib.ureapump.bean;

/**
 * 控制绑定实体
 *
 */
public class CtrlBindInfo  {

    public String ID; // ID

    public String function; // 控制命令的接口函数名称

    public String caption; // 控件名称

    public String image; // 控件Icon存放的相对路径

    /**
     * Stored as a raw String; nothing in this class parses or checks it.
     */
    public String select_model; //	控件的选择模式

    public String getCaption() {
        return caption;
    }

    public String getFunction() {
        return function;
    }

    public String getID() {
        return ID;
    }

    public String getImage() {
        return image;
    }

    public String getSelect_model() {
        return select_model;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setSelect_model(String select_model) {
        this.select_model = select_model;
    }
}
