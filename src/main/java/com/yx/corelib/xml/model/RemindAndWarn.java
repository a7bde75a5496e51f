/*
 * Maps a type key to a path, with a default path as fallback.
 */
package com.yx.corelib.xml.model;

import java.io.Serializable;
import java.util.Map;

public class RemindAndWarn implements Serializable {

    private static final long serialVersionUID = -2427700646773900391L;

    private Map<String, String> map;

    private String defaultPath;

    /**
     * Falls back to defaultPath when type or the map is null, or when the key has no non-null
     * entry. For example, with {"a":"x.png"}, "a" gives "x.png" and "b" gives the default.
     */
    public String getPathOrDefault(String type) {
        if (type == null || map == null) return defaultPath;
        String path = map.get(type);
        if (path != null) return path;
        return defaultPath;
    }

    public void setDefaultPath(String defaultPath) {
        this.defaultPath = defaultPath;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
