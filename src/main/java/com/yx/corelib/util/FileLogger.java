/*
 * Appends timestamped text entries to a _log.txt file under the FileLog log path through a Handler
 * on its own Looper thread, and mirrors some messages to logcat under one tag. File logging is off
 * by default: while enabled is false, appendLog, logOther and logBytes return at once. logOther
 * and logBytes build each entry on the caller's thread and post it. The first such call made while
 * the handler is null only starts the thread, and its entry is lost.
 */
package com.yx.corelib.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;

public class FileLogger {

    /**
     * Starts as false, and every file-writing path checks it first.
     */
    private static boolean enabled = false;

    private static String tag = "cdz";

    /**
     * Public; created on the first getTimestamp call and then reused for every timestamp.
     */
    public static SimpleDateFormat sdf;

    /**
     * Built once from the clock and never cleared in this class, so all entries in a process run
     * share one file.
     */
    private static String fileName;

    /**
     * Assigned on the writer thread once its Looper is prepared, so it reads null until then.
     */
    private static Handler handler;

    private static final Object lock = new Object();

    /**
     * Compared against fixed thresholds: logException needs at least 5 and logInfo at least 3, so
     * at 5 both reach logcat.
     */
    private static int level = 5;

    public static void logException(Throwable e) {
        if (level >= 5) {
            Log.e(tag, "", e);
        }
    }

    //获得堆栈信息
    public static String getStackTraceString(Throwable tr) {
        // A null throwable yields an empty string rather than an exception.
        if (tr == null) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        // After the full trace, each cause in the chain is printed again on its own, outermost
        // first.
        for (Throwable t = tr.getCause(); t != null; t = t.getCause()) {
            t.printStackTrace(pw);
        }

        pw.close();
        sb.append(sw.toString());

        return sb.toString();
    }

    /**
     * The result is a tab, then the millisecond timestamp, then the literal #DATE.
     */
    public static String getDateTag() {
        return "\t" + getTimestamp() + "#DATE";
    }

    public static String getFileName() {
        if (fileName == null) {
            long now = System.currentTimeMillis();
            SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_HHmmss");
            fileName = s.format(now) + "_log.txt";
        }
        return fileName;
    }

    public static String getTimestamp() {
        if (sdf == null) {
            // Milliseconds follow the seconds after a colon rather than a dot.
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        }
        return sdf.format(System.currentTimeMillis());
    }

    public static void logInfo(String info) {
        if (level >= 3){
            Log.i(tag, info);
        }
    }


    public static void writeLine(String content, String fileName) {
        writeFile(content, fileName, true);
    }

    /**
     * The lock serializes writes made through this class, and a CRLF ends each entry.
     */
    public static void writeFile(String content, String fileName, boolean append) {
        synchronized (lock) {
            FileLog.writeString(content + "\r\n", fileName, append);
        }
    }

    /**
     * Returns early only once handler is set; the new thread assigns it after preparing its
     * Looper.
     */
    public static void startWriterThread() {

        if (handler != null) {
            return;
        }

        Thread thread = new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                handler = new LogHandler();
                Looper.loop();
            }
        };
        thread.start();
    }

    public static void appendLog(String logTxt) {

        if (!enabled) {
            return;
        }

        writeLine(logTxt, FileLog.getLogPath() + getFileName());
    }

    public static void logOther(String other) {
        if (!enabled) {
            return;
        }

        if (handler == null) {
            startWriterThread();
            return;
        }
        logInfo("插入日志 msg=" + other);
        // The entry is OTHER INFO, two tabs, the millisecond timestamp, two tabs, and then the
        // text.
        String message = "OTHER INFO\t\t" + getTimestamp() + "\t\t" +
                other;
        Message msg = Message.obtain();
        msg.what = 19;
        msg.obj = message;
        handler.sendMessage(msg);
    }

    public static void logBytes(String prefix, byte[] buffer, int count) {
        if (!enabled) {
            return;
        }

        if (handler == null) {
            startWriterThread();
            return;
        }
        // The hex text comes from ParseUtils.toHexStringLimited with buffer and count, and the
        // result goes to logcat as well as the queue.
        String msgStr = prefix + ParseUtils.toHexStringLimited(buffer, count);
        logInfo("插入日志 msg=" + msgStr);
        String message = "OTHER INFO\t\t" + getTimestamp() + "\t\t" +
                msgStr;
        Message msg = Message.obtain();
        msg.what = 19;
        msg.obj = message;
        handler.sendMessage(msg);
    }

    /**
     * Runs on the writer thread. Entries with code 19 get a leading newline, so together with the
     * trailing CRLF each one stands apart from the previous one. Other codes get a label and the
     * current time, and 16, 17 and 18 write and return early.
     */
    public static class LogHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Object obj = msg.obj;

            StringBuilder sb = new StringBuilder();
            // 19: a ready-made line that is written on a new line
            if (what == 19) {
                String content = (String) obj;
                appendLog(sb.append("\n").append(content).toString());
                return;
            }

            long now = System.currentTimeMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = sdf.format(now);

            switch (what) {
                case 1:
                    byte[] sdata = (byte[]) obj;
                    sb.append("SEND_DATA:\t\t").append(time).append("\n");
                    break;

                case 2:
                    byte[] rdata = (byte[]) obj;
                    sb.append("RECEIVE_DATA:\t\t").append(time).append("\n");
                    break;

                case 3:
                    sb.append("读取ODB信息:\t\t").append(time);
                    break;
                case 4:
                    sb.append("故障码:\t\t").append(time);
                    break;
                case 5:
                    sb.append("IUPR数据:\t\t").append(time);
                    break;
                case 9:
                    String defData = (String )obj;
                    sb.append("time:\t\t").append(time).append("\n").append(defData
                    );
                    break;
                case 16:
                    sb.append("激活系统:\t\t").append(time);
                    appendLog(sb.toString());
                    return;
                case 17:
                    // A null obj writes FAIL; anything else writes SUCCESS.
                    sb.append("RESULT:").append(obj == null ? "FAIL\t\t" :
                            "SUCCESS\t\t").append(time).append("\n");
                    appendLog(sb.toString());
                    return;

                case 6:
                    sb.append("排放相关数据:\t\t").append(time);
                    break;
                case 7:
                    sb.append("OBD快速检测:\t\t").append(time);
                    break;
                case 8:
                    sb.append("就绪状态:\t\t").append(time);
                    break;
                case 18:
                    sb.append((String) obj);
                    appendLog(sb.toString());
                    return;

            }

            // Unmatched what values reach here with nothing appended and write an empty entry.
            appendLog(sb.toString());
        }
    }


}
