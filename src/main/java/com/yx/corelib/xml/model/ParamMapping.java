/*
 * Pairs a name with two integer-keyed maps, one of label strings and one of DataStreamParam
 * entries. The name is trimmed and null passes through. Both maps are stored by reference as
 * passed, so changes the caller makes afterwards are visible through the getters.
 */
package com.yx.corelib.xml.model;

import java.util.Map;

public class ParamMapping {
    private String name;
    private Map<Integer, String> labels;
    private Map<Integer, DataStreamParam> params;

    public String getName() {
        return name;
    }

    public Map<Integer, String> getLabels() {
        return labels;
    }

    public Map<Integer, DataStreamParam> getParams() {
        return params;
    }

    public void trimText(String code){
        if(code != null)
        {
            code=code.trim();
        }
    }

    public void setName(String name) {
        this.name = name == null ? name : name.trim();
    }

    public void setLabels(Map<Integer,String> labels) {
        this.labels = labels;
    }

    public void setParams(Map<Integer,DataStreamParam> params) {
        this.params = params;
    }
}
