/*
 * Measures a file, or a directory summed recursively over all its nested files, and formats the
 * byte count through GetFileSizeUtils.getPrintSize.
 */
package com.yx.uilib.utils;

import java.io.File;

/**
 * 文件(夹)大小工具
 */
public class FileSizeUtil {

    /**
     * 取文件或文件夹(含全部子文件)的大小，按B/KB/MB/GB自动换算成文字
     */
    public static String getAutoFileOrFilesSize(String filePath) {
        File file = new File(filePath);
        long size = file.isDirectory() ? getFileSizes(file) : file.length();
        return GetFileSizeUtils.getPrintSize(size);
    }

    private static long getFileSizes(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        // listFiles returns null when the path cannot be listed; such a directory counts as zero
        // bytes.
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            size += f.isDirectory() ? getFileSizes(f) : f.length();
        }
        return size;
    }
}
