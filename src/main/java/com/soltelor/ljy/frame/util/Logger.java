/*
 * Logs through Android Log, or through an installed listener, with a tag built from the calling
 * frame. The format of the tag is class.method(L:line), optionally prefixed. Each level can be
 * switched off through its own static flag, and all of this state is static and shared by every
 * caller.
 */
package com.soltelor.ljy.frame.util;

import android.text.TextUtils;
import android.util.Log;

public class Logger {

    /**
     * When set, it receives every enabled message instead of Android Log, not as well as Log.
     */
    public static LogListener listener;

    public static interface LogListener {
        void e(String tag, String msg);
        void i(String tag, String msg);
        void w(String tag, String msg);
    }

    /**
     * Flags are checked before the stack walk, so a disabled level skips building the tag.
     */
    public static String prefix = "";
    public static boolean errorEnabled = true;
    public static boolean infoEnabled = true;
    public static boolean warnEnabled = true;

    public static void error(final String msg) {
        if (!errorEnabled) return;

        String tag = format(caller());

        if (listener != null) {
            listener.e(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }

    private static String format(final StackTraceElement caller) {
        // Tag looks like MainActivity.onResume(L:128)
        String cname = caller.getClassName();
        // A class in no package gives pos -1, so the whole name is kept; a nested class keeps its
        // "$" part, such as "Foo$Bar". With prefix "App" the tag becomes
        // "App:Foo.onResume(L:128)".
        int pos = cname.lastIndexOf(".");
        cname = cname.substring(pos + 1);
        String s = String.format("%s.%s(L:%d)", cname, caller.getMethodName(), caller.getLineNumber());
        if (!TextUtils.isEmpty(Logger.prefix)) {
            s = Logger.prefix + ":" + s;
        }
        return s;
    }

    /**
     * Index 4 is right only when this is called directly from error, info or warn; calling it from
     * elsewhere, or adding a wrapper layer, shifts the frame.
     */
    public static StackTraceElement caller() {
        // Frame of the code that called the logging method
        return Thread.currentThread().getStackTrace()[4];
    }

    public static void info(final String msg) {
        if (!infoEnabled) return;
        String tag = format(caller());

        if (listener != null) {
            listener.i(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }

    public static void warn(String msg) {
        if (!warnEnabled) return;

        String tag = format(caller());

        if (listener != null) {
            listener.w(tag, msg);
        } else {
            Log.w(tag, msg);
        }
    }

}
