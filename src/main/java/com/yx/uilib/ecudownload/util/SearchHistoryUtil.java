/*
 * Keeps per-key lists of search terms inside one SearchHistoryBean that is stored as JSON under a
 * single user preference. Every public method first reloads the whole bean through getHistory(),
 * and saveHistory and clearHistory write the whole bean back. Each change is therefore a
 * read-modify-write of the complete JSON, and edits to one key also rewrite every other key's
 * list.
 */
package com.yx.uilib.ecudownload.util;

import android.text.TextUtils;

import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.PrefsHelper;
import com.yx.corelib.util.JsonUtil;
import com.yx.uilib.ecudownload.bean.SearchHistoryBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchHistoryUtil {

    // 保存历史纪录
    public static void saveHistory(Integer key, String value) {
        // The stored bean is read before the arguments are checked, so a null key or empty value
        // still costs one preference read and parse before returning without a write.
        SearchHistoryBean infoBean = getHistory();
        if (key == null || TextUtils.isEmpty(value)) {
            return;
        }
        if (infoBean == null) {
            infoBean = new SearchHistoryBean();
        }
        List<String> list;
        Map<Integer, List<String>> map = infoBean.getMap();
        if (map == null) {
            map = new HashMap<>();
        }

        if (null != map.get(key)) {
            list = map.get(key);
            int size = list.size();
            // Caps each list at five entries by dropping the oldest one (index 0). If the value
            // then turns out to be a duplicate, the method returns before writing, so the stored
            // list still has its five entries.
            if (size >= 5) {
                list.remove(0);
            }
        } else {
            list = new ArrayList<>();
        }

        // 去重
        for (String listValue : list) {
            if (listValue.equals(value)) {
                return;
            }
        }

        // New terms go at the end, so lists run from oldest to newest: [a,b,c,d,e] plus f is
        // stored as [b,c,d,e,f].
        list.add(value);
        map.put(key, list);
        infoBean.setMap(map);
        String json = JsonUtil.toJson(infoBean);
        LogUtil.info("cdz", "保存搜索历史：" + json);
        PrefsHelper.putUserText(AppUtils.getContext(), PrefsHelper.searchHistoryKey, json);
    }

    /**
     * Returns null when nothing is stored, the key is null, the bean has no map, or the key has no
     * entry.
     */
    public static List<String> getHistory(Integer key) {
        SearchHistoryBean infoBean = getHistory();
        if (infoBean == null || key == null) {
            return null;
        }
        Map<Integer, List<String>> map = infoBean.getMap();
        if (map == null) {
            return null;
        }

        return map.get(key);
    }

    public static void clearHistory(Integer key) {
        SearchHistoryBean infoBean = getHistory();
        if (key == null || infoBean == null) {
            return;
        }
        Map<Integer, List<String>> map = infoBean.getMap();
        if (map == null) {
            return;
        }
        // Removing a key that is not present still rewrites the stored JSON unchanged.
        map.remove(key);

        String json = JsonUtil.toJson(infoBean);
        LogUtil.info("cdz", "清除  保存搜索历史：" + json);
        PrefsHelper.putUserText(AppUtils.getContext(), PrefsHelper.searchHistoryKey, json);
    }

    /**
     * An empty or missing preference yields null. Otherwise the JSON is parsed into a bean.
     */
    public static SearchHistoryBean getHistory() {
        String json = PrefsHelper.getUserText(AppUtils.getContext(), PrefsHelper.searchHistoryKey, "");
        LogUtil.info("cdz", "获取搜索历史json=" + json);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonUtil.fromJson(json, SearchHistoryBean.class);
    }

}
