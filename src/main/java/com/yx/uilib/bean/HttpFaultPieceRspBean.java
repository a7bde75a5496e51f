/*
 * Response whose data is a list of FaultPieceItemBean, stored and returned as the same list
 * reference, plus the inherited return code and reason.
 */
package com.yx.uilib.bean;

import java.util.List;

public class HttpFaultPieceRspBean extends HttpCommonRspBean {
    private List<FaultPieceItemBean> data;

    public List<FaultPieceItemBean> getData() {
        return data;
    }

    public void setData(List<FaultPieceItemBean> data) {
        this.data = data;
    }
}
