/*
 * Holds a switch definition: a trimmed code, a title and a map of attribute pairs.
 * XmlModelRegistry.normalizeSwitch renders a found definition's attribute pairs and title into a
 * formula string.
 */
package com.yx.corelib.xml.model;

import java.util.Map;

public class SwitchDef {

    private String code;          // 代码
    private String title;         // 标题
    private Map<String, String> attributes;  // 属性，使用Map保存多个描述和值

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }


    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCode(String code) {
        this.code = code != null ? code.trim() : code;
    }
}
