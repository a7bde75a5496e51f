/*
 * Describes a button binding: an ID, the caption shown on the button, the name of the interface
 * function its command calls, and a showDisable flag. The class has a single constructor and it
 * takes all four values, so each instance starts with every field supplied. The public fields and
 * setters can still change them afterwards.
 */
package com.yx.uilib.ureapump.bean;

/**
 * 按钮绑定实体
 */
public class ButtonBindInfo {

    public String ID;
    public String caption; // 按钮名称
    public String callFunction; // 按钮命令的接口函数名称

    public boolean showDisable ;

    public ButtonBindInfo(String ID, String caption, String callFunction,boolean showDisable) {
        this.showDisable=showDisable;
        this.callFunction = callFunction;
        this.caption = caption;
        this.ID = ID;
    }

    public String getCallFunction() {
        return callFunction;
    }

    public String getCaption() {
        return caption;
    }

    public String getID() {
        return ID;
    }

    public boolean isShowDisable() {
        return showDisable;
    }

    public void setCallFunction(String callFunction) {
        this.callFunction = callFunction;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setShowDisable(boolean showDisable) {
        this.showDisable = showDisable;
    }
}
