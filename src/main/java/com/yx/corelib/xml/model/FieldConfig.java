/*
 * Keeps a single trimmed text value, with null passed through. The enabled, visible, required and
 * precision setters have empty bodies and store nothing.
 */
package com.yx.corelib.xml.model;

public class FieldConfig {
    protected String value;
    public FieldConfig() {}

    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value == null ? value : value.trim();
    }

    public void setEnabled(Boolean enabled) {
    }

    public void setVisible(Boolean visible) {
    }

    public void setRequired(Boolean required) {
    }

    public void setPrecision(int precision) {
    }
}
