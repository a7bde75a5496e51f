/*
 * Response that adds a single hourprice String to the inherited return code and reason, with no
 * parsing or validation.
 */
package com.yx.uilib.bean;

public class HttpHourPriceRspBean extends HttpCommonRspBean {
    private String hourprice;

    public String getHourprice() {
        return hourprice;
    }

    public void setHourprice(String hourprice) {
        this.hourprice = hourprice;
    }
}
