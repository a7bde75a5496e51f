/*
 * Wraps a list of ServiceStationItemBean as the data part of a response that extends
 * HttpCommonRspBean.
 */
package com.yx.uilib.bean;

import java.util.List;

public class HttpServiceStationRspBean extends  HttpCommonRspBean {
    /**
     * Stays null until setData is called, and the getter hands back the same list reference that
     * was stored.
     */
    private List<ServiceStationItemBean> data;

    public List<ServiceStationItemBean> getData() {
        return data;
    }

    public void setData(List<ServiceStationItemBean> data) {
        this.data = data;
    }
}
