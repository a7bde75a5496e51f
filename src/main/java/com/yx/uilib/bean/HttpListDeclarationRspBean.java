/*
 * Response whose data is a list of ListDeclarationBean, returned as the stored reference, plus the
 * inherited returnCode and returnReason.
 */
package com.yx.uilib.bean;

import java.util.List;

public class HttpListDeclarationRspBean extends HttpCommonRspBean {
    private List<ListDeclarationBean> data;

    public List<ListDeclarationBean> getData() {
        return data;
    }

    public void setData(List<ListDeclarationBean> data) {
        this.data = data;
    }
}
