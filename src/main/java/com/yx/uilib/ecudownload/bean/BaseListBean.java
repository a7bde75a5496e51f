/*
 * Generic contract for a response that supplies a list of items and an integer status.
 */
package com.yx.uilib.ecudownload.bean;

import java.util.List;

public interface BaseListBean<T> {

    public List<T> getData();

    public int getStatus();
}
