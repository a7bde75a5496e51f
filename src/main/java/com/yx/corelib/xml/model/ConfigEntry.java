/*
 * Holds one named, typed and positioned configuration value with a description; the name, type and
 * value setters trim surrounding whitespace, while description and position are stored as given.
 */
package com.yx.corelib.xml.model;

public class ConfigEntry {

    private String name;          // 属性名称
    private int position;         // 位置
    private String type;          // 类型
    private String description;   // 描述
    private String value;         // 值

    // 默认构造函数
    public ConfigEntry() {}

    public String getName() {
        return name;
    }

    /**
     * Never returns null: an unset or null value reads as an empty string, so callers can
     * concatenate or compare it without a null check.
     */
    public String getValue() {
        if(value == null){
            return "";
        }
        return value;
    }

    public String getDescription() {
        return description;
    }

    public int getPosition() {
        return position;
    }

    public String getType() {
        return type;
    }

    // setter 方法，部分带有字符串清理（trim）

    public void setName(String name) {
        this.name = name != null ? name.trim() : name;
    }

    public void setValue(String value) {
        this.value = value != null ? value.trim() : value;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setType(String type) {
        this.type = type != null ? type.trim() : type;
    }
}
