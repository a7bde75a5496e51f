/*
 * Serializable holder for one chosen filter name, so it can be passed in an Intent or Bundle.
 */
package com.yx.uilib.ecudownload.bean;

import java.io.Serializable;

/**
 * 筛选页选中的筛选项，作为结果返回给EcuDownloadNewActivity
 */
public class ECUFilterItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
