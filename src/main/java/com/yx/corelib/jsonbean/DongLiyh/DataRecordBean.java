/*
 * Holds one record entry with caption, time and system text plus an optional file path and a check
 * flag; the constructor fills the three text fields, and the path and flag are set later through
 * setters.
 */
package com.yx.corelib.jsonbean.DongLiyh;

public class DataRecordBean {

    private String caption;// 标题
    private String time;// 时间
    private String system;// 系统
    /**
     * Not set by the constructor, so it stays null until setFilePath is called.
     */
    private String filePath;
    /**
     * Public and also reached through isCheck and setCheck, so direct writes and setter writes
     * share this one flag, which starts false.
     */
    public boolean isCheck;

    public DataRecordBean(String caption, String time, String system) {
        this.caption = caption;
        this.time = time;
        this.system = system;
    }

    public String getCaption() {
        return caption;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getSystem() {
        return system;
    }

    public String getTime() {
        return time;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
