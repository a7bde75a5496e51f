package com.yx.uilib.rescue.bean;

/**
 * One pickable rescue area, shown by AreaPickAdapter.
 */
public class AreaBean {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
