/*
 * Response whose data is a list of ListServiceStationData, returned as the same reference it was
 * set with, plus the inherited return code and reason.
 */
package com.yx.uilib.bean;

import java.util.List;

public class HttpServiceStationDataRspBean extends HttpCommonRspBean {
    private List<ListServiceStationData> data;

    public List<ListServiceStationData> getData() {
        return data;
    }

    public void setData(List<ListServiceStationData> data) {
        this.data = data;
    }
}
