/*
 * Pairs a label with a file path.
 */
package com.yx.corelib.xml.model;

public class ResourcePath {
    private String label;

    public String getLabel() {
        return label;
    }

    /**
     * Also rewrites the stored field, so "a//b" is kept as "a/b"; "///" becomes "//" because each
     * call makes one pass.
     */
    public String getPath() {
        // 将路径中的双斜杠 // 替换为 /
        if (path != null && path.contains("//")) {
            path = path.replace("//", "/");
        }
        return path;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPath(String path) {
        this.path = path;
    }

    private String path;


}
