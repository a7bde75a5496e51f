/*
 * Pairs a list of RecoedBean records with a long time. Both fields are public, so direct
 * assignment and the setters have the same effect.
 */
package com.yx.uilib.datastream.bean;

import java.util.List;

public class FilterData {
    public List<RecoedBean> data;
    public long time;


    public List<RecoedBean> getData() {
        return data;
    }

    public long getTime() {
        return time;
    }

    public void setData(List<RecoedBean> data) {
        this.data = data;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
