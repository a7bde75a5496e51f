/*
 * One feedback description option: its text and whether the user has ticked it, a flag set by
 * FeedBackDesAdapter.
 */
package com.yx.uilib.feedback.adapter;

/**
 * 问题反馈的一个问题描述选项及其是否勾选
 */
public class FeedBackDesInfo {

    public boolean checked = false;

    private String des;

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
