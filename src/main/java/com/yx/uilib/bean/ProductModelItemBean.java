package com.yx.uilib.bean;

/**
 * Element type of HttpProdectRspBean.data: one product model with its id and model type.
 */
public class ProductModelItemBean {
    private int id;
    private String modeltype;

    public int getId() {
        return id;
    }

    public String getModeltype() {
        return modeltype;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setModeltype(String modeltype) {
        this.modeltype = modeltype;
    }
}
