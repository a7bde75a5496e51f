/*
 * Response whose data is a list of ProductModelItemBean, returned as the stored reference, plus
 * the inherited returnCode and returnReason.
 */
package com.yx.uilib.bean;

import java.util.List;

public class HttpProdectRspBean extends HttpCommonRspBean {
    private List<ProductModelItemBean> data;

    public List<ProductModelItemBean> getData() {
        return data;
    }

    public void setData(List<ProductModelItemBean> data) {
        this.data = data;
    }
}
