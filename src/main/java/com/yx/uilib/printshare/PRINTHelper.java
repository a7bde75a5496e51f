/*
 * Wraps a Context for two independent tasks: copying a named asset byte for byte to a file path,
 * and asking the PackageManager whether one fixed package name is installed. The copy returns true
 * only when every 1024-byte chunk was written and both streams closed without an IOException.
 */
package com.yx.uilib.printshare;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.yx.corelib.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PRINTHelper {
    private Context context;
    private String packageName = "com.dynamixsoftware.printershare";

    public PRINTHelper(Context context) {
        this.context = context;
    }

    public boolean copyApkFromAssets(String fileName, String path) {
        boolean copyIsFinish = false;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open(fileName);
            File file = new File(path);
            // createNewFile throws IOException when the parent directory is missing, which ends
            // the copy with false; if the file already exists, the FileOutputStream below
            // truncates it before writing.
            file.createNewFile();
            fos = new FileOutputStream(file);
            byte[] temp = new byte[1024];
            int i = 0;
            while ((i = is.read(temp)) > 0) {
                fos.write(temp, 0, i);
            }

            fos.close();
            is.close();
            copyIsFinish = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fos);
            IoUtils.closeQuietly(is);
        }
        return copyIsFinish;
    }
    
    public boolean isPkgInstalled() {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            // getPackageInfo throws NameNotFoundException when the package is absent, leaving pi
            // null so the method returns false.
            pi = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException p) {
            p.printStackTrace();
        }
        return pi != null;
    }
    
}
