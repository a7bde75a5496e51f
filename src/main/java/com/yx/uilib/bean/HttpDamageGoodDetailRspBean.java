/*
 * Response whose data is a single DamageGoods, null until set, alongside the inherited return code
 * and reason.
 */
package com.yx.uilib.bean;

public class HttpDamageGoodDetailRspBean extends HttpCommonRspBean{
    private DamageGoods data;

    public DamageGoods getData() {
        return data;
    }

    public void setData(DamageGoods data) {
        this.data = data;
    }
}
