/*
 * Wraps a list of report items that starts empty and is never replaced, so getItems never returns
 * null.
 */
package com.yx.corelib.xml.model;

import java.util.ArrayList;
import java.util.List;

public class ItemGroup {
    private List<ReportItem> items;

    public ItemGroup() {
        this.items = new ArrayList<>();
    }

    public List<ReportItem> getItems() {
        return items;
    }
}
