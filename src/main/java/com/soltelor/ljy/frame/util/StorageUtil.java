package com.soltelor.ljy.frame.util;

import android.os.Environment;

import java.io.File;

/**
 * 图片文件的存放目录
 */
public class StorageUtil {

    /**
     * The returned path ends with a separator, so a file name can be appended directly. The
     * directory is created if it does not exist.
     */
    public static String getDirectory() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
