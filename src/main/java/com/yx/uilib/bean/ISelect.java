/*
 * Contract for an item that exposes display text, a data payload and a selected flag.
 */
package com.yx.uilib.bean;

public interface ISelect {

    String getText();

    Object  getData();

    void setSelect(boolean select);

    boolean isSelect();
}
