/*
 * Holds search history lists keyed by the Integer index of a filter item, in a form that can be
 * written out as JSON.
 */
package com.yx.uilib.ecudownload.bean;

import java.util.List;
import java.util.Map;

/**
 * 搜索历史：每个筛选项(index)各自的历史记录，以json保存
 */
public class SearchHistoryBean {

    /**
     * May be null until it is set, for example when no history has been loaded.
     */
    private Map<Integer, List<String>> map;

    public Map<Integer, List<String>> getMap() {
        return map;
    }

    public void setMap(Map<Integer, List<String>> map) {
        this.map = map;
    }
}
