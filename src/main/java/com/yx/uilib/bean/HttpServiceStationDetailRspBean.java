/*
 * Response carrying one ServiceStationDetail as data, null until set, next to the inherited
 * returnCode and returnReason.
 */
package com.yx.uilib.bean;

public class HttpServiceStationDetailRspBean extends HttpCommonRspBean {
    private ServiceStationDetail data;

    public ServiceStationDetail getData() {
        return data;
    }

    public void setData(ServiceStationDetail data) {
        this.data = data;
    }
}
