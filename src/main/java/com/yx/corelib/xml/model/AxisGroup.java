/*
 * Groups up to three item groups under a title, one per axis, and any of them may be null. The
 * static hasItems check lets callers skip an absent or empty axis without their own null tests.
 */
package com.yx.corelib.xml.model;

import java.util.List;

public class AxisGroup {
    private String title;
    private ItemGroup xAxis;
    private ItemGroup yAxis;
    private ItemGroup zAxis;

    // 判断 ItemGroup 是否含有条目
    public static boolean hasItems(ItemGroup itemGroup) {
        // A null group, a null item list and an empty item list all count as having no items.
        if (itemGroup == null) {
            return false;
        }
        List<ReportItem> items = itemGroup.getItems();
        if(items == null || items.size() ==0){
            return false;
        }
        return true;
    }

    public ItemGroup getZAxis() {
        return zAxis;
    }

    public String getTitle() {
        return title;
    }

    public ItemGroup getXAxis() {
        return xAxis;
    }

    public ItemGroup getYAxis() {
        return yAxis;
    }

    public void setZAxis(ItemGroup zAxis) {
        this.zAxis = zAxis;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setXAxis(ItemGroup xAxis) {
        this.xAxis = xAxis;
    }

    public void setYAxis(ItemGroup yAxis) {
        this.yAxis = yAxis;
    }
}
