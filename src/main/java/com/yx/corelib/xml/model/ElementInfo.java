/*
 * Holds descriptive text for an element. Every setter except setCode trims surrounding whitespace
 * and passes null through unchanged.
 */
package com.yx.corelib.xml.model;

public class ElementInfo {
    private String title;
    private String number;
    private String name;
    private String remark;
    private String code;
    private String summary;

    public String getTitle() {
        return title;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getRemark() {
        return remark;
    }

    public String getSummary() {
        return summary;
    }

    public void setTitle(String title) {
        this.title = title == null ? title : title.trim();
    }

    public void setNumber(String number) {
        // Besides the trim, every space and line feed inside the text is removed, so " 12 34\n"
        // becomes "1234"; tabs and carriage returns inside the text are kept.
        this.number = number == null ? number : number.trim().replace(" ", "")
                .replace("\n", "");
    }

    public void setName(String name) {
        this.name = name == null ? name : name.trim();
    }

    public void setCode(String code) {
        // The code is stored exactly as given, without trimming.
        this.code = code;
    }

    public void setRemark(String remark) {
        this.remark = remark == null ? remark : remark.trim();
    }

    public void setSummary(String summary) {
        this.summary = summary == null ? summary : summary.trim();
    }

}
