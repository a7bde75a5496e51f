package com.yx.uilib.bean;

/**
 * Element type of HttpFaultPieceRspBean.data: one fault piece with its id and name.
 */
public class FaultPieceItemBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
