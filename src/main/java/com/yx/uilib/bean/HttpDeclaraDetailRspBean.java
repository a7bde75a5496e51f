/*
 * Response carrying one DeclaraDetailBean as data next to the inherited returnCode and
 * returnReason; data stays null until set.
 */
package com.yx.uilib.bean;

public class HttpDeclaraDetailRspBean  extends HttpCommonRspBean {
    private DeclaraDetailBean data;

    public DeclaraDetailBean getData() {
        return data;
    }

    public void setData(DeclaraDetailBean data) {
        this.data = data;
    }
}
