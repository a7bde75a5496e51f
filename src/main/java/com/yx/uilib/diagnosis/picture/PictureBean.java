/*
 * Holds one picture for the viewer: an int source type, a name and a path. It is Serializable so
 * it can be put in an Intent extra or a fragment Bundle, and FILE_TYPE_SDCARD is the only type
 * defined here.
 */
package com.yx.uilib.diagnosis.picture;

import java.io.Serializable;

/**
 * 图片浏览的一张图片：来源类型、名称和路径
 */
public class PictureBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 图片在SD卡上，path为文件的完整路径
     */
    public static final int FILE_TYPE_SDCARD = 1;

    private int fileType;
    private String name;
    private String path;

    public PictureBean(int fileType, String name, String path) {
        this.fileType = fileType;
        this.name = name;
        this.path = path;
    }

    public int getFileType() {
        return fileType;
    }

    public String getPath() {
        return path;
    }
}
