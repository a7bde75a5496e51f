/*
 * Collects an ordered list of strings under a name and a code. The list starts empty, and addItem
 * appends without removing duplicates or rejecting null. Only the name is trimmed on assignment.
 */
package com.yx.corelib.xml.model;

import java.util.ArrayList;
import java.util.List;

public class StringListInfo {
    private String name;
    private String code;
    private List<String> items;

    public StringListInfo() {
        items = new ArrayList<>();
    }

    public void addItem(String item) {
        items.add(item);
    }

    public List<String> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public void setName(String name) {
        this.name = name == null ? name : name.trim();
    }

    public void setCode(String code) {
        this.code = code;
    }
}
