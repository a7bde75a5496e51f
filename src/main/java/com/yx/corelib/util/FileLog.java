/*
 * Resolves a storage root and a log directory, and writes string or byte content to files,
 * creating parent folders when needed. getLogPath caches its result on the first call, so later
 * changes to rootPath do not move it. writeString delegates to writeBytes, which catches failures
 * and reports them as a false return instead of throwing.
 */
package com.yx.corelib.util;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.RandomAccessFile;

public class FileLog {
    public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static String logPath;

    public static String getRootPath() {
        FileLogger.logInfo("root=" + rootPath);
        // On API level R and above the root becomes the parent of the app-specific external files
        // directory. This overwrites the static field for every later caller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            rootPath = AppUtils.getContext().getExternalFilesDir(null).getParent();
        FileLogger.logInfo("root=" + rootPath);
        return rootPath + File.separator;
    }

    public static String getLogPath() {
        if (logPath == null) {
            logPath = getRootPath() + "log/";
        }
        LogUtil.info("cdz", "asc logpath=" + logPath);
        return logPath;
    }

    public static boolean writeString(String content, String path, boolean isAppend) {
        return writeBytes(content.getBytes(), path, isAppend);
    }

    public static boolean writeBytes(byte[] array, String path, boolean isAppend) {
        FileLogger.logInfo("logPath=" + path);
        File file = new File(path);
        boolean result = false;
        RandomAccessFile rndAccessFile = null;
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (file.exists()) {
                // Overwrite mode recreates the file empty, so the seek below lands at 0 and the
                // new content replaces the old data.
                if (!isAppend) {
                    file.delete();
                    file.createNewFile();
                }
            } else {
                file.createNewFile();
            }
            // If the file is not writable, nothing is written and the method returns false.
            if (file.canWrite()) {
                rndAccessFile = new RandomAccessFile(file, "rw");
                // Seeking to the current length appends the bytes; after a recreate the length is
                // 0.
                rndAccessFile.seek(rndAccessFile.length());
                rndAccessFile.write(array);
                result = true;
            }
        } catch (Exception e) {
            FileLogger.logException(e);
        } finally {
            IoUtils.close(rndAccessFile);
        }
        return result;
    }
}
