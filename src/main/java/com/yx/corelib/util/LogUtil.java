/*
 * Routes tagged messages to Android logcat at five levels, but only while
 * DiagnosticStorage.isDiagnosing is true; the throwable variants are gated by isVdiLinked instead.
 */
package com.yx.corelib.util;

import android.util.Log;

public class LogUtil {

    public static void error(String tag, String string) {
        log(tag, string, 5);
    }

    public static void info(String tag, String string) {
        log(tag, string, 3);
    }

    public static void verbose(String tag, String string) {
        log(tag, string, 1);
    }

    public static void debug(String tag, String string) {
        log(tag, string, 2);
    }

    public static void warn(String tag, String string) {
        log(tag, string, 4);
    }

    /**
     * Splits long text into 1000-character pieces logged at warn level: 2500 characters give three
     * pieces, 0-1000, 1000-2000 and 2000-2500, and an empty string logs nothing.
     */
    public static void printLong(String tag, String string) {
        if (string == null){
            return;
        }

        int count = 1000;

        int len = string.length();
        int comts = (len + count-1 )/count;
        int last = 0;

        for (int i=0; i<comts; i++){
            if (i == comts - 1){
                log(tag, string.substring(last, len), 4);
            }else{
                int end = last + count;
                log(tag, string.substring(last, end), 4);
                last = end;
            }
        }
    }

    /**
     * Logged as info (type 3).
     */
    public static void log(String tag, String string) {
        log(tag, string, 3);
    }

    // type: 1 verbose, 2 debug, 3 info, 4 warn, 5 error
    public static void log(String tag, String string, int type) {
        // Null text is ignored, and a type outside 1 to 5 logs nothing.
        if (string == null){
            return;
        }
        if (DiagnosticStorage.isDiagnosing) {
            switch (type) {
                case 1:
                    Log.v(tag, string);
                    break;
                case 2:
                    Log.d(tag, string);
                    break;
                case 3:
                    Log.i(tag, string);
                    break;
                case 4:
                    Log.w(tag, string);
                    break;
                case 5:
                    Log.e(tag, string);
                    break;
            }
        }

    }

    /**
     * Logs at error level with the stack trace, only while isVdiLinked is true.
     */
    public static void errorWithThrowable(String TAG, String message, Throwable tr) {
        if (DiagnosticStorage.isVdiLinked) {
            Log.e(TAG, message, tr);
        }
    }

    public static void warnWithThrowable(String TAG, Throwable tr) {
        if (DiagnosticStorage.isVdiLinked) {
            Log.w(TAG, tr);
        }
    }
}
