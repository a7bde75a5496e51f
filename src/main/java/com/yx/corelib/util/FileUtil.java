/*
 * Static helpers for files on Android storage: copying single files and whole trees (directly, or
 * through MediaStore Downloads from API 30), extracting archives with checks against path escape,
 * decrypting files, deleting files and trees with optional progress callbacks, and formatting
 * sizes, percentages and version numbers. The class holds no fields, so the methods share no
 * mutable state. Deletion is layered: deleteDirectory and deleteDirectoryContents recurse into
 * each other, and deleteWithCallback wraps deleteDirectoryWithCallback. The static initializer
 * touches DiagnosticStorage so that class is initialized before any helper here runs.
 */
package com.yx.corelib.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.yx.corelib.communication.DataService;
import com.yx.corelib.constant.SentryEvent;
import com.yx.corelib.constant.UMEvent;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.model.UnZipInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class FileUtil {

    /**
     * 在字符串前加上当前时间（yyyyMMddHHmmss）
     */
    public static String appendTimestamp(String str) {
        // 格式化为时间形式字符串
        StringBuilder sb = new StringBuilder();
        // A new SimpleDateFormat is built on each call, so concurrent callers share no formatter;
        // it uses the default time zone, and the 14-digit stamp comes before str rather than after
        // it.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        sb.append(format.format(new Date()));
        sb.append(str);
        return sb.toString();
    }

    static {
        // 读取存储根路径，使 DiagnosticStorage 先完成初始化
        String storageRootPath = DiagnosticStorage.storageRootPath;
    }

    /**
     * 文件大小 单位B
     *
     * @throws IOException
     */
    public static long getFileSize(File f) throws IOException {
        // The size comes from the channel of an open stream, so a missing or unreadable file
        // throws FileNotFoundException instead of returning 0.
        long size = 0;
        FileInputStream inputStream = new FileInputStream(f);
        size = inputStream.getChannel().size();
        inputStream.close();
        return size;
    }

    /**
     * 通过 MediaStore 在 Downloads 中创建文件并返回其输出流，失败时返回 null
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static OutputStream createMediaStoreOutputStream(File file) {
        // The relative path is found by taking the absolute path, removing the file name, then
        // removing the external storage root plus "/". For /storage/emulated/0/Download/a/x.txt,
        // with that root being /storage/emulated/0, this leaves "Download/a/".
        String filename = file.getName();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Downloads.DISPLAY_NAME, filename);
        values.put(MediaStore.Downloads.MIME_TYPE, "*/*");
        values.put(MediaStore.Downloads.TITLE, filename);
        String path = file.getAbsolutePath();
        path = path.replace(file.getName(), "");
        path = path.replace(Environment.getExternalStorageDirectory().getAbsolutePath() + "/", "");
        values.put(MediaStore.Downloads.RELATIVE_PATH, path);

        // Any failure in insert or openOutputStream is caught and turned into a null return;
        // copyFileScoped checks for that null and throws IOException.
        try {
            ContentResolver resolver = AppUtils.getContext().getContentResolver();
            Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
            Log.d("trace","createFile: url : "+uri);
            Log.d("trace","path: "+path);
            return resolver.openOutputStream(uri);
        } catch (Exception e) {
            e.printStackTrace();
            return  null;
        }
    }

    /**
     * 百分比
     *
     * @param index 进度
     * @param count  总大小
     * @return 百分比
     */
    public static String formatPercentage(int index, int count) {
        // The "##%" pattern multiplies by 100 and keeps no fraction digits, rounding half-even.
        // For index 1 and count 3 the ratio 0.333 gives "33%"; for 2 and 3 it gives "67%".
        DecimalFormat df = new DecimalFormat("##%");
        String p = df.format(index * 1.0d / (count * 1.0d));
        if (".00%".equals(p)) {
            p = "0%";
        }

        if ("100.00%".equals(p)) {
            p = "100%";
        }

        if (p.endsWith(".00%")) {
            p = p.substring(0, p.length() - 4) + "%";
        }
        return p;
    }

    /**
     * @return 文件夹剩余空间，单位是M
     * @throws FileNotFoundException
     */
    public static long getAvailableStorageMb() throws FileNotFoundException {
        // A null storage root is reported as FileNotFoundException so callers cannot get a size
        // for a path that does not exist.
        String path = DiagnosticStorage.findStorageRoot();
        if (path == null) {
            throw new FileNotFoundException();
        }
        File dir = new File(path);
        StatFs stat = new StatFs(dir.getPath());
        long blockSize = stat.getBlockSize();

        // getAvailableBlocks returns an int, but blockSize is a long, so the product is computed
        // in long arithmetic. Then two integer divisions by 1024 truncate to whole megabytes:
        // 1,000,000 blocks of 4096 bytes is 4,096,000,000 bytes, which gives 3906.
        return stat.getAvailableBlocks() * blockSize / 1024 / 1024;
    }

    /**
     * 提取压缩包加密文件的密码
     */
    public static UnZipInfo extractZipPassword(String srcPath) {
        // The output is written to srcPath + "_temp.zip", and any file left there from an earlier
        // run is deleted first. The returned UnZipInfo is non-null only when the marker is found
        // at least 20 bytes into the first chunk read.
        if (srcPath == null) return null;
        String tempsrcpath = srcPath + "_temp.zip";
        InputStream input = null;
        OutputStream output = null;
        UnZipInfo unZipInfo = null;
        FileUtil.deleteFile(tempsrcpath);
        File file = new File(srcPath);
        if (file.exists()) {
            try {
                input = new FileInputStream(file);
                output = new FileOutputStream(tempsrcpath);
                byte[] buffer = new byte[1024];
                // Only the first read (up to 1024 bytes) is searched for the marker, so a marker
                // that starts later is not found and the method returns null.
                int bytesread = input.read(buffer);
                if (bytesread > 0) {
                    int logIndex = -1;
                    for (int i = 0; i < bytesread; i++) {
                        if (buffer[i] == 0x50 && buffer[i + 1] == 0x4B) {
                            logIndex = i;
                            break;
                        }
                    }
                    // The 20 bytes just before the marker are the key material; a marker in the
                    // first 20 bytes leaves too little room for it, so no result is produced.
                    if (logIndex >= 20) {
                        byte[] logkey = new byte[20];
                        System.arraycopy(buffer, logIndex - 20, logkey, 0, 20);

                        // The key bytes are read as 10 two-byte characters by bytesToString,
                        // hashed, and characters 7 to 16 of the hash (10 in all) become the
                        // password.
                        String keystr = FileHashUtil.hash(bytesToString(logkey).getBytes());
                        String password = keystr.substring(7, 17);

                        LogUtil.info("trace", "index=" + logIndex);
                        // Everything from the marker onward is copied, so the temp file starts at
                        // the marker and the leading bytes before it are dropped.
                        output.write(buffer, logIndex, bytesread - logIndex);
                        while ((bytesread = input.read(buffer)) > 0) {
                            output.write(buffer, 0, bytesread);
                        }
                        output.flush();
                        unZipInfo = new UnZipInfo();
                        unZipInfo.setPassword(password);
                        unZipInfo.setSrcPath(tempsrcpath);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Both streams are closed here whether the copy succeeded or not; an exception
                // during the copy is only printed, and the method then returns null.
                try {
                    if (input != null)
                        input.close();
                    if (output != null)
                        output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return unZipInfo;
    }


    /**
     * The number packs three fields of three decimal digits each: 1002003 gives 1 / 1000000 = 1,
     * 1002003 % 1000000 / 1000 = 2 and 1002003 % 1000 = 3, which is "V1.2.3". Input that is not an
     * integer throws NumberFormatException.
     */
    public static String formatVersion(String version) {
        int value = Integer.parseInt(version);
        int big = value / 1000000;
        int small = value % 1000000 / 1000;
        int micro = value % 1000;
        return String.format("V%d.%d.%d", big, small, micro);
    }

    /**
     * 读取文件中版本信息
     *
     * @param unpkfilePath 文件路径
     * @param deviceName   设备名称
     * @return 返回版本号
     * @throws IOException
     */
    public static String readVersionFromFile(String unpkfilePath, String deviceName) throws IOException {
        // A missing file is reported with IllegalArgumentException rather than an IOException.
        File file = new File(unpkfilePath);
        if (!file.exists())
            throw new IllegalArgumentException("解析文件不存在！");

        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");

        String version = null;
        // The 20-byte version field is read at offset 1084, or at 4126 when deviceName is exactly
        // "G60+APP".
        long offset = 1084;
        if ("G60+APP".equals(deviceName)) {
            //G60+版本信息在4126偏移处
            offset = 4126;
        }

        byte[] buffer = new byte[20];
        try {
            randomAccessFile.seek(offset);
            int readcount = randomAccessFile.read(buffer);
            // A short read leaves version null. Otherwise each byte is turned back by subtracting
            // 2 and inverting its bits, before the text is parsed.
            if (readcount == 20) {
                for (int i = 0; i < buffer.length; i++) {
                    buffer[i] = (byte) ~(buffer[i] - 2);
                }
                version = new String(buffer);
                // The text after the first "_V" and up to the next space is split on dots. With
                // three parts, each part becomes a zero-padded three-digit number, and any suffix
                // from "T" in the last part is removed. "_V1.2.3T5 x" becomes "001002003". A text
                // without "_V" throws ArrayIndexOutOfBoundsException, which is passed on to the
                // caller.
                String[] verSegment = version.split("_V")[1].split(" ")[0]
                        .split("\\.");
                if (verSegment.length == 3) {
                    version = String.format("%03d",
                            Integer.parseInt(verSegment[0]))
                            + String.format("%03d",
                            Integer.parseInt(verSegment[1]))
                            + String.format("%03d",
                            Integer.parseInt(verSegment[2].contains("T") ? verSegment[2].split("T")[0] : verSegment[2]));
                }
            }

        } catch (Exception e) {
            throw e;
        } finally {
            // The file is closed here on both the success path and the exception path.
            randomAccessFile.close();
        }
        return version;
    }

    /**
     * 解压文件
     *
     * @param prefix 待解压路径
     * @param outpm  输出路径
     * @throws IOException
     */
    public static void unzip(String prefix, String outpm) throws IOException {
        // Entry names are added directly to outpm, so outpm should end with a separator. Without
        // one, "out" plus "a.txt" gives "outa.txt", which is outside the target and fails the
        // check.
        File file = new File(outpm);
        if (!file.exists()) {
            file.mkdirs();
        }
        org.apache.tools.zip.ZipFile zipfile = null;
        String suffix = null;
        String outpath = null;
        try {
            // 使用ant包的ZipFile类,可以设置编码
            zipfile = new ZipFile(prefix, "GBK");
            Enumeration<?> emu = zipfile.getEntries();
            while (emu.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) emu.nextElement();
                suffix = entry.getName();
                InputStream is = zipfile.getInputStream(entry);
                // Any "*" in an entry name is treated as a path separator.
                outpath = (outpm + suffix).replaceAll("\\*", "/");
                // Each entry is checked before anything is written, so a name using ".." to leave
                // outpm stops the whole extraction with an IOException; entries written before it
                // stay on disk.
                if (!isInsideDirectory(file, new File(outpath))) {
                    is.close();
                    throw new IOException("Entry is outside of the target dir: " + suffix);
                }
                // 判断路径是否存在,不存在则创建文件路径
                File tempFile = new File(outpath.substring(0,
                        outpath.lastIndexOf('/')));
                // The parent directory is created first. For a directory entry such as "dir/",
                // this creates the directory itself, and the next check then skips it.
                if (!tempFile.exists()) {
                    tempFile.mkdirs();
                }
                // 判断文件全路径是否为文件夹:
                if (new File(outpath).isDirectory()) {
                    continue;
                }
                OutputStream out = null;
                try {
                    out = new FileOutputStream(outpath);
                    byte[] buf1 = new byte[1024];
                    int len;
                    while ((len = is.read(buf1)) > 0) {
                        out.write(buf1, 0, len);
                    }
                } finally {
                    // The entry stream is closed even if the copy fails, so a failed entry does
                    // not leave the archive with an open stream.
                    is.close();
                    if (out != null) {
                        out.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.info("trace", "unzip outpath=" + outpath);
            LogUtil.error("trace", "unzip error=" + e.toString());
            String message = "ERROR-->" + suffix + "-->" + outpath + "-->" + e.toString();
            // Before rethrowing, a failure is reported to analytics, to Sentry and to the
            // diagnosis log, each with the entry name and output path.
            AnalyticsReporter.reportEvent(UMEvent.DOWNLOAD_UNZIP_FAIL, message);
            SentryReporter.captureEvent(SentryEvent.DOWNLOAD_UNZIP_FAIL, message);
            DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(
                    DiagnosisLogger.UNZIP_ERROR, message));
            throw e;
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        System.out.println("******************解压完毕********************");
    }

    /**
     * Canonical paths remove ".." parts and symbolic links, so the test works on where the file
     * really lands.
     */
    private static boolean isInsideDirectory(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The trailing separator stops sibling prefixes from matching: with base /data/out, the
        // path /data/outside/x does not start with "/data/out/" and is rejected.
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(basePrefix);
    }

    /**
     * 判断文件是否存在
     */
    public static boolean fileExists(String strFile) {
        // Any exception from building or checking the path, including a null name, is printed and
        // reported as false.
        boolean bFile;
        try {
            File file;
            file = new File(strFile);
            bFile = file.exists();
        } catch (Exception e) {
            bFile = false;
            e.printStackTrace();
        }
        return bFile;
    }

    /**
     * 格式化文件大小
     */
    public static String formatFileSize(long fileSize) {// 转换文件大小
        // "#.00" always prints two decimals, so 500 gives "500.00B" and 1536 gives "1.50KB". Only
        // zero gets the plain "0B" form.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileSize == 0) {
            fileSizeString = "0B";
        } else if (fileSize < 1024) {
            fileSizeString = df.format((double) fileSize) + "B";
        } else if (fileSize < 1048576) {
            fileSizeString = df.format((double) fileSize / 1024) + "KB";
        } else if (fileSize < 1073741824) {
            fileSizeString = df.format((double) fileSize / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileSize / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /**
     * The array is read in pairs, so its length must be even. A pair whose second byte is zero
     * gives the first byte as the char; otherwise the first byte is the high byte and the second
     * the low byte. Reading stops at the first char equal to zero.
     */
    public static String bytesToString(byte[] b) {
        StringBuffer sb = new StringBuffer();
        // 将字节数组转换成具体字符串内容
        for (int j = 0; j < b.length; j += 2) {
            Character c = b[j + 1] == 0 ? (char) b[j]
                    : (char) ((b[j] << 8 & 0xff00) | b[j + 1]);
            if (c == 0) {
                break;
            }
            sb.append(c);
        }
        // 返回字符串
        return sb.toString();
    }

    /**
     * openFileOutput with MODE_PRIVATE writes to the app's private files directory under this
     * name, replacing any existing file of that name.
     */
    public static void copyToAppStorage(Context ctx, String name, File file)
            throws IOException {
        InputStream ins = new FileInputStream(file);
        FileOutputStream fos = ctx.openFileOutput(name, Context.MODE_PRIVATE);

        byte[] buffer = new byte[8192];
        int len;
        while ((len = ins.read(buffer)) > 0) {
            fos.write(buffer, 0, len);
        }
        fos.close();
        ins.close();
    }

    /**
     * The target directory is created even when the source cannot be listed. A missing or
     * unreadable source then returns with nothing copied and no error.
     */
    public static void copyDirectory(String sPath, String tPath)
            throws IOException {
        // 目标目录
        File targetFile = new File(tPath);
        // 创建目录
        targetFile.mkdirs();

        File an = new File(sPath);
        File[] files = an.listFiles();
        if (files == null) {
            return;
        }
        // Plain files go through copyFile, and subdirectories are copied by recursing with the
        // paths joined by "/", so the tree structure is kept.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                File sourceFile = files[i];
                // 目标目录
                File targetFiles = new File(
                        new File(tPath).getAbsolutePath() + File.separator
                                + files[i].getName());
                copyFile(sourceFile, targetFiles);
            }
            if (files[i].isDirectory()) {
                // 准备复制的源文件夹
                String dir1 = sPath + "/" + files[i].getName();
                // 准备复制的目标文件夹
                String dir2 = tPath + "/" + files[i].getName();
                copyDirectory(dir1, dir2);
            }
        }
    }

    /**
     * Works like copyDirectory, but each file goes through copyFileScoped, so on API 30 and later
     * the copies go into MediaStore Downloads.
     */
    public static void copyDirectoryScoped(String sPath, String tPath)
            throws IOException {
        // 目标目录
        File targetFile = new File(tPath);
        // 创建目录
        targetFile.mkdirs();

        File an = new File(sPath);
        File[] files = an.listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                File sourceFile = files[i];
                // 目标目录
                File targetFiles = new File(
                        new File(tPath).getAbsolutePath() + File.separator
                                + files[i].getName());
                copyFileScoped(sourceFile, targetFiles);
            }
            if (files[i].isDirectory()) {
                // 准备复制的源文件夹
                String dir1 = sPath + "/" + files[i].getName();
                // 准备复制的目标文件夹
                String dir2 = tPath + "/" + files[i].getName();
                copyDirectoryScoped(dir1, dir2);
            }
        }
    }

    /**
     * 复制单个文件
     *
     * @param sourceFile 要复制的文件
     * @param targetFiles 目标文件
     */
    public static void copyFile(File sourceFile, File targetFiles) throws IOException {
        // 新建文件输入流并对它进行缓冲
        FileInputStream input = new FileInputStream(sourceFile);
        // The input stream is opened before the try block, so a missing source throws before the
        // target file is created or truncated.
        BufferedInputStream inBuff = new BufferedInputStream(input);

        // 新建文件输出流并对它进行缓冲
        FileOutputStream output = null;
        BufferedOutputStream outBuff = null;
        try {
            output = new FileOutputStream(targetFiles);
            outBuff = new BufferedOutputStream(output);

            // 缓冲数组
            byte[] b = new byte[1024 * 5];
            int len;
            while ((len = inBuff.read(b)) != -1) {
                outBuff.write(b, 0, len);
            }
            // 刷新此缓冲的输出流
            outBuff.flush();
        } finally {
            // 关闭流
            inBuff.close();
            if (outBuff != null) {
                outBuff.close();
            }
            if (output != null) {
                output.close();
            }
            input.close();
        }
    }

    /**
     * 复制单个文件
     *
     * @param oldPath  String 原文件路径 如：c:/fqf.txt
     * @param newPath  String 复制后路径 如：f:/fqf.txt
     */
    public static void copyFileQuietly(String oldPath, String newPath) {
        // A missing source is skipped without error, and any exception is printed and not passed
        // on, so callers cannot tell whether the copy happened.
        int bytesum = 0; // 已读取的总字节数
        int byteread = 0; // 读取的字节数
        InputStream in = null;
        OutputStream out = null;

        try {
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { // 文件存在时
                in = new FileInputStream(oldPath); // 读入原文件
                out = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                while ((byteread = in.read(buffer)) != -1) {
                    bytesum += byteread; // 字节数 文件大小
                    // The running byte total is printed after each 1444-byte chunk.
                    System.out.println(bytesum);
                    out.write(buffer, 0, byteread);
                }
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static void copyFileScoped(File sourceFile, File targetFiles) throws IOException {
        OutputStream output;
        // From API 30 the target is created through MediaStore under a relative path taken from
        // targetFiles; on older versions the path is written directly.
        if (Build.VERSION.SDK_INT >= 30) {
            output = createMediaStoreOutputStream(targetFiles);
        }else {
            output = new FileOutputStream(targetFiles);
        }
        // A null stream means MediaStore refused the insert or the open. Turning it into an
        // IOException gives callers the same failure signal on every API level.
        if (output == null) throw new IOException("media store refused " + targetFiles);

        // 新建文件输入流并对它进行缓冲
        FileInputStream input = new FileInputStream(sourceFile);
        BufferedInputStream inBuff = new BufferedInputStream(input);

        // 对输出流进行缓冲
        BufferedOutputStream outBuff = new BufferedOutputStream(output);

        // 缓冲数组
        byte[] b = new byte[1024 * 5];
        int len;
        while ((len = inBuff.read(b)) != -1) {
            outBuff.write(b, 0, len);
        }
        // 刷新此缓冲的输出流
        outBuff.flush();

        // 关闭流
        inBuff.close();
        outBuff.close();
        output.close();
        input.close();
    }

    /**
     * Works like copyFileQuietly except that I/O errors go to the caller. The streams are still
     * closed in finally. A missing source is still a silent no-op.
     */
    public static void copyFileWithProgress(String oldPath, String newPath) throws IOException {
        int bytesum = 0; // 已读取的总字节数
        int byteread = 0; // 读取的字节数
        InputStream in = null;
        OutputStream out = null;

        File oldfile = new File(oldPath);
        if (oldfile.exists()) { // 文件存在时
            try {
                in = new FileInputStream(oldPath); // 读入原文件
                out = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                while ((byteread = in.read(buffer)) != -1) {
                    bytesum += byteread; // 字节数 文件大小
                    System.out.println(bytesum);
                    out.write(buffer, 0, byteread);
                }
            } finally {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
        }

    }

    /**
     * Returns true when the path already exists or when mkdirs creates it; false means the
     * creation failed.
     */
    public static boolean ensureDirectory(String dirPath) {
        boolean isCreate = false;
        // 创建文件夹
        File dir = new File(dirPath);

        // 如果文件不存在就创建
        if (dir.exists()) {
            LogUtil.debug("FileUtil", "目录已经存在");
            isCreate = true;
        } else if (dir.mkdirs()) {
            isCreate = true;
        }

        return isCreate;
    }

    /**
     * Returns true when the source is absent as well as when extraction succeeds; false only when
     * unzip throws.
     */
    public static boolean unzipIfExists(String srcPath, String targetDir) {
        try {
            File srcFile = new File(srcPath);

            if (srcFile.exists()) {
                FileUtil.unzip(srcPath, targetDir);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns "" for a null or empty path, the decrypted file's path on success, and "decodefail"
     * on failure. In the failure case the partly written output is deleted.
     */
    public static String decodeToFile(String path, String destPath, String filePath) {
        String result = "";
        if (path != null && !"".equals(path)) {
            String srcFile = path + "/" + filePath;
            String destFile = destPath + "/" + filePath;
            // 如果已经存在解码文件, 则删除
            if (FileUtil.fileExists(destFile)) {
                FileUtil.deleteFile(destFile);
            }
            try {
                DesFileCrypto.decryptFile(srcFile, destFile);
                result = destFile;
            } catch (Exception e) {
                e.printStackTrace();
                deleteFile(destFile);
                result = "decodefail";
            }
        }
        return result;
    }

    public static String copyToTempXml(String srcFullFile) {
        String destFile = "";
        if (srcFullFile != null && !"".equals(srcFullFile)) {
            // The temp file goes in the same directory as the source. The name tried first is
            // temp.xml, then temp0.xml, temp1.xml and so on, until one does not exist.
            String destPath = srcFullFile.substring(0, srcFullFile.lastIndexOf("/") + 1);
            destFile = destPath + "temp.xml";
            int i = 0;
            while (FileUtil.fileExists(destFile)) {
                destFile = String.format(destPath + "temp%d.xml", i);
                i++;
            }
            try {
                DesFileCrypto.decryptFile(srcFullFile, destFile);
            } catch (Exception e) {
                e.printStackTrace();
                FileUtil.deleteFile(destFile);
                // On a failed decryption the source path is returned instead, so the caller gets a
                // path that exists and is left with no partial temp file.
                return srcFullFile;
            }
        }
        return destFile;
    }

    /**
     * 删除指定文件夹下所有文件
     *
     * @param path 文件夹完整绝对路径
     */
    public static boolean deleteDirectoryContents(String path) {
        File dir = new File(path);
        boolean flag = false;
        // Returns false for a missing path or a non-directory, true when the listing is null.
        // Otherwise it returns true if any entry was processed. The directory itself is kept.
        if (!dir.exists()) {
            return flag;
        }
        if (!dir.isDirectory()) {
            return flag;
        }
        String[] tempList = dir.list();
        if (tempList == null) {
            return true;
        }
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
                flag = true;
            }
            if (temp.isDirectory()) {
                // Subdirectories are emptied and then removed through deleteDirectory, which
                // clears their contents again before deleting the now-empty directory.
                deleteDirectoryContents(path + "/" + tempList[i]);// 先删除文件夹下的文件
                deleteDirectory(path + "/" + tempList[i]);// 在删除文件夹
                flag = true;
            }
        }
        return flag;
    }

    /**
     * On a missing path or a non-directory, onFail is called and false is returned. In every other
     * case onSuccess is called once at the end, even when some deletions failed.
     */
    public static boolean deleteDirectoryWithCallback(String path, FileOperationCallback callback) {
        File dir = new File(path);
        boolean flag = false;
        if (!dir.exists()) {
            if (callback != null) {
                callback.onFail();
            }
            return flag;
        }
        if (!dir.isDirectory()) {
            if (callback != null) {
                callback.onFail();
            }
            return flag;
        }
        String[] tempList = dir.list();
        if (tempList == null) {
            if (callback != null) {
                callback.onSuccess();
            }
            return true;
        }
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            if (callback != null) {
                // Progress is sent before each entry is deleted, with a 1-based counter. For 4
                // entries the calls are (4,1) "25%", (4,2) "50%", (4,3) "75%" and (4,4) "100%".
                callback.progress(tempList.length, i + 1);
                String percentage = formatPercentage(i + 1, tempList.length);
                callback.percentage(percentage);
            }
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            // The flag is set only for subdirectories, so a directory with plain files only
            // returns false even when all of them are deleted.
            if (temp.isDirectory()) {
                deleteDirectoryContents(path + "/" + tempList[i]);// 先删除文件夹下的文件
                deleteDirectory(path + "/" + tempList[i]);// 在删除文件夹
                flag = true;
            }
        }
        LogUtil.error("trace","flag ="+flag);
        if (callback != null) {
            callback.onSuccess();
        }
        return flag;
    }

    /**
     * Empties the directory, then deletes the directory itself; File.delete only succeeds on an
     * empty directory. Failures are printed and not passed on.
     */
    public static void deleteDirectory(String path) {
        try {
            deleteDirectoryContents(path);
            String newPath = path.toString();
            File myNewPath = new File(newPath);
            myNewPath.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The source is deleted only when the two paths differ, ignoring case.
     */
    public static void deleteIfNameChanged(String src, String tar) {
        if (!tar.equalsIgnoreCase(src)) {
            deleteFile(src);
        }
    }

    /**
     * A null or missing file returns false and calls no callback.
     */
    public static boolean deleteWithCallback(File file, FileOperationCallback callback) {
        boolean result = false;
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                try {
                    result = true;
                    final FileOperationCallback outer = callback;
                    // The wrapper passes on progress and percentage but swallows onSuccess and
                    // onFail from deleteDirectoryWithCallback. That way the outer callback gets
                    // exactly one final result, decided by whether the emptied root was deleted.
                    FileOperationCallback inner = outer == null ? null : new FileOperationCallback() {
                        @Override
                        public void percentage(String percentage) {
                            outer.percentage(percentage);
                        }

                        @Override
                        public void progress(int total, int current) {
                            outer.progress(total, current);
                        }

                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFail() {
                        }
                    };
                    FileUtil.deleteDirectoryWithCallback(file.getAbsolutePath(), inner);
                    // The result comes from deleting the root after its contents are cleared; any
                    // entry that was left behind makes this return false.
                    result = file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                result = FileUtil.deleteFile(file.getAbsolutePath());
                if (callback != null) {
                    // A single file is reported as complete whether or not its deletion succeeded;
                    // the real outcome comes through onSuccess or onFail below.
                    callback.percentage("100%");
                    callback.progress(1,1);
                }
            }
            if (callback != null) {
                if (result) {
                    callback.onSuccess();
                } else {
                    callback.onFail();
                }
            }
        }
        return result;
    }

    /**
     * Returns false when the path does not exist; otherwise it returns the result of File.delete,
     * which also removes an empty directory.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        // 判断目录或文件是否存在
        if (!file.exists()) { // 不存在返回 false
            LogUtil.debug("FileUtil", "文件不存在");
            return false;
        } else {
            boolean result;
            result = file.delete();
            if (result) {
                LogUtil.debug("FileUtil", "文件删除成功");
            } else {
                LogUtil.debug("FileUtil", "文件删除失败");
            }
            return result;
        }
    }

    /**
     * Behaves exactly like deleteFile.
     */
    public static boolean deleteSingleFile(String path) {
        File file = new File(path);

        // 判断目录或文件是否存在
        if (!file.exists()) { // 不存在返回 false
            LogUtil.debug("FileUtil", "文件不存在");
            return false;
        } else {
            boolean result;
            result = file.delete();
            if (result) {
                LogUtil.debug("FileUtil", "文件删除成功");
            } else {
                LogUtil.debug("FileUtil", "文件删除失败");
            }
            return result;
        }
    }

    /**
     * Deletes children before their parent. A missing path returns false, and true means every
     * file and directory in the tree was removed.
     */
    public static boolean deleteRecursively(String path) {
        boolean result;
        File file = new File(path);
        if (file.isDirectory()) {
            File[] childrenFiles = file.listFiles();
            result = true;
            if (childrenFiles != null && childrenFiles.length > 0) {
                for (File child : childrenFiles) {
                    // The recursive call is written before "&& result", so each child is still
                    // tried after an earlier failure; the other order would skip the rest.
                    result = deleteRecursively(child.getAbsolutePath()) && result;
                }
            }
            result = file.delete() && result;
        } else if (file.isFile()) {
            result = file.delete();
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Works like deleteDirectory but rethrows after printing. Only unchecked exceptions can occur
     * here, so no throws clause is needed.
     */
    public static void deleteDirectoryOrThrow(String path) {
        try {
            deleteDirectoryContents(path);
            String newPath = path.toString();
            File myNewPath = new File(newPath);
            myNewPath.delete();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Works like deleteRecursively: a missing path gives false, and the child call runs before the
     * "&&" so one failure does not stop deletion of the siblings.
     */
    public static boolean deleteTree(String path) {
        boolean result;
        File file = new File(path);
        if (file.isDirectory()) {
            File[] childrenFiles = file.listFiles();
            int length = childrenFiles == null ? 0 : childrenFiles.length;
            if (length > 0) {
                result = true;
                for (File child : childrenFiles) {
                    result = deleteTree(child.getAbsolutePath()) && result;
                }
            } else {
                result = true;
            }
            result = file.delete() && result;
        } else if (file.isFile()) {
            result = file.delete();
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 遍历文件地址，获得文件地址数组
     */
    public static String joinFilePaths(String path) {
        // Gives the absolute paths of all files under path, at any depth, joined by ";".
        // Directories themselves are not listed, and empty subdirectories add nothing. A path that
        // cannot be listed gives "". For d holding a.txt and sub/b.txt the result has both paths,
        // in the order listFiles returns them.
        File file = new File(path);
        File[] array = file.listFiles();
        String paths = "";

        if (array != null) {
            for (File file2 : array) {
                if (file2.isDirectory()) {
                    String subPaths = FileUtil.joinFilePaths(file2.getAbsolutePath());
                    if (!subPaths.isEmpty()) {
                        paths += subPaths + ";";
                    }
                } else {
                    paths += file2.getAbsolutePath() + ";";
                }
            }
            // Files in this directory each add a trailing ";", so the last one is removed before
            // returning to the caller, which adds its own separator.
            if (paths.endsWith(";")) {
                paths = paths.substring(0, paths.length() - 1);
            }
        }
        return paths;
    }

    /**
     * The result is cut to two decimals, not rounded, by slicing the float's text. For 1536, 1.5
     * becomes "1.5000", and substring(0, 1 + 1 + 2) gives "1.50KB". Values below 1024 print as
     * whole bytes, such as "512B".
     */
    public static String formatFileSizeFloat(long fileSize) {// 转换文件大小
        String fileSizeString = null;
        if (fileSize >= 1073741824) {// 千兆
            float tmp = fileSize / 1073741824.0f;
            int pos = (String.valueOf(tmp)).indexOf(".");
            fileSizeString = (tmp + "000").substring(0, pos + 1 + 2) + "GB";
        } else if (fileSize >= 1048576) {// 兆
            float tmp = fileSize / 1048576.0f;
            int pos = (String.valueOf(tmp)).indexOf(".");
            fileSizeString = (tmp + "000").substring(0, pos + 1 + 2) + "MB";
        } else if (fileSize >= 1024) {// 千字节
            float tmp = fileSize / 1024.0f;
            int pos = (String.valueOf(tmp)).indexOf(".");
            fileSizeString = (tmp + "000").substring(0, pos + 1 + 2) + "KB";
        } else if (fileSize < 1024) {
            fileSizeString = Long.toString(fileSize) + "B";
        }
        return fileSizeString;
    }

    /**
     * Receives progress from deleteDirectoryWithCallback and deleteWithCallback. Progress gives
     * the total and the 1-based current entry, percentage gives the text built by
     * formatPercentage, and exactly one of onSuccess or onFail ends each run that starts.
     */
    public interface FileOperationCallback {

        void percentage(String percentage);

        void progress(int total, int current);

        void onSuccess();

        void onFail();
    }
}
