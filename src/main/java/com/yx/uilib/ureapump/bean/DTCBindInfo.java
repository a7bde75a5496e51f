/*
 * Pairs a fault code with the file name of its guide. Both fields are private, so they are read
 * and written only through the getters and setters.
 */
package com.yx.uilib.ureapump.bean;

/**
 * 故障码绑定信息实体
 *
 */
public class DTCBindInfo {

    private String code; // 故障码
    private String guide_file; // 指导书文件名


    public String getCode() {
        return code;
    }

    public String getGuide_file() {
        return guide_file;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setGuide_file(String guide_file) {
        this.guide_file = guide_file;
    }
}
