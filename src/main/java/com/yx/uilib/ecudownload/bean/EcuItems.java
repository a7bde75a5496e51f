/*
 * One selectable row in the multi-level filter lists. It has an id, a display name, a flag saying
 * whether choosing it leads to another filter level, and a checked state for the row's selection.
 */
package com.yx.uilib.ecudownload.bean;

/**
 * 三级筛选列表项
 */
public class EcuItems {

    private String id;

    private String name;

    /**
     * 是否还有下一级筛选页
     */
    private boolean hasChild;

    /**
     * Selection state of the row, held on the bean itself.
     */
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
