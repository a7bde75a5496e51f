/*
 * Writes received CAN frames as tab-separated text lines to a timestamped .asc file under the
 * FileLog log path. Callers build each line on their own thread and post it to a Handler on a
 * dedicated Looper thread, which does the file append. The writer thread is started lazily by
 * reset or by the first logCanFrame call, and a frame that arrives before the Handler exists is
 * dropped. reset clears the cached file name, so the next write goes to a newly named file.
 */
package com.yx.corelib.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yx.corelib.eventBus.CanRecvBean;

import java.text.SimpleDateFormat;

public class AscLogger {

    /**
     * Built from the clock on the first getFileName call and kept until reset sets it back to
     * null.
     */
    private static String fileName;

    /**
     * Volatile because the writer thread assigns it and logging callers on other threads read it;
     * it stays null until that thread has prepared its Looper.
     */
    private static volatile Handler handler;

    /**
     * Set before the thread runs, so a second startWriterThread call in the gap before handler is
     * assigned does not start another thread.
     */
    private static boolean writerStarted;

    /**
     * Serializes every FileLog.writeString call made through this class.
     */
    private static final Object lock = new Object();

    /**
     * When false, log and logCanFrame return at once, and reset only clears the file name.
     */
    private static boolean enabled = true;

    public AscLogger() {

    }

    /**
     * The pattern gives names of the form yyyyMMdd_HHmmss.asc; because the name is fixed on the
     * first call, every line until the next reset lands in the same file.
     */
    public static String getFileName() {
        if (fileName == null) {
            long now = System.currentTimeMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            fileName = sdf.format(now) + ".asc";
        }
        return fileName;
    }

    public static String getFilePath() {
        return  FileLog.getLogPath() + getFileName();
    }

    public static void reset() {
        fileName = null;

        if (!enabled) {
            return;
        }

        if (handler == null) {
            startWriterThread();
        }
    }

    private static void write(String content, String fileName) {
        writeLine(content, fileName, true);
    }

    private static void writeLine(String content, String fileName, boolean append) {
        synchronized (lock) {
            FileLog.writeString(content + "\r\n", fileName, append);
        }
    }

    /**
     * Synchronized and paired with writerStarted so only one writer thread is created; handler is
     * set later inside the new thread, so callers can still see null right after this returns.
     */
    public static synchronized void startWriterThread() {

        if (handler != null || writerStarted) {
            return;
        }
        writerStarted = true;

        Thread thread = new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                handler = new AscHandler();
                Looper.loop();
            }
        };
        thread.start();
    }

    private static void log(String content) {

        if (!enabled) {
            return;
        }

        write(content, getFilePath());
    }

    public static void logCanFrame(CanRecvBean info) {

        if (!enabled) {
            return;
        }

        // The frame that triggers the thread start is not queued and is lost.
        if (handler == null) {
            startWriterThread();
            return;
        }
        String realTime = info.getTime();
        String id = info.getCanID();
        int dlc = info.getmDataLen();
        byte[] data = info.getRecv();
        String dataFields = ParseUtils.toHexString(data);

        Message msg = Message.obtain();
        // Code 19 tells AscHandler to write the string unchanged.
        msg.what = 19;

        // Example: time 0.5, id 123 and dlc 2 give 0.5, 1, 123x, Rx, d, 2 and the hex data, joined
        // by tabs.
        String stringBuilder = realTime +
                "\t1\t" +
                id +
                "x" +
                "\tRx\td" +
                "\t" +
                dlc +
                "\t" +
                dataFields;
        LogUtil.info("asc", "插入日志 msg=" + stringBuilder);
        msg.obj = stringBuilder;
        handler.sendMessage(msg);
    }

    /**
     * Runs on the writer thread. Code 19 carries a finished line; other codes get a label plus the
     * current wall-clock time. Codes 16, 17 and 18 write and return early, and the rest fall
     * through to the shared write at the end.
     */
    public static class AscHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Object obj = msg.obj;

            StringBuilder sb = new StringBuilder();
            // 19: a ready-made line that is written as is
            if (what == 19) {
                String content = (String) obj;
                log(sb.append( content).toString());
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
                    log(sb.toString());
                    return;
                case 17:
                    // A null obj marks failure; any non-null object marks success.
                    sb.append("RESULT:").append(obj == null ?
                            "FAIL\t\t" : "SUCCESS\t\t").append(time).append("\n");
                    log(sb.toString());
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
                    log(sb.toString());
                    return;

            }

            // A what value that matches no case reaches here with an empty builder, so only a
            // blank line is written.
            log(sb.toString());
        }
    }


}
