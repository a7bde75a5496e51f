/*
 * Describes one selectable option: a name, a description and a value, all stored as given without
 * trimming, plus selected and enabled flags. Both flags start false and change only through their
 * setters.
 */
package com.yx.corelib.xml.model;

public class OptionItem {
    private String name;
    private String description;
    private String value;
    private boolean selected;
    private boolean enabled;

    /**
     * Nothing is initialised here, so the strings stay null until set.
     */
    public OptionItem() {}

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setName(String name) {
        this.name = name;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
