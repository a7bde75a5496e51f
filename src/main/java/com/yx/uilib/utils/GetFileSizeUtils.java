/*
 * Formats a byte count as a size string in B, KB, MB (one decimal) or GB (two decimals), dividing
 * by 1024 per step and truncating each time, never rounding.
 */
package com.yx.uilib.utils;

public class GetFileSizeUtils {

    public static String getPrintSize(long size) {
        // 如果字节数少于1024，则直接以B为单位，否则先除于1024，后3位因太少无意义
        if (size < 1024) {
            return String.valueOf(size) + "B";
        } else {
            size = size / 1024;
        }
        // 如果原字节数除于1024之后，少于1024，则可以直接以KB作为单位
        // 因为还没有到达要使用另一个单位的时候
        // 接下去以此类推
        long kb = size;
        if (size < 1024) {
            return String.valueOf(size) + "KB";
        } else {

            size = size / 1024;
        }
        if (size < 1024) {
            // 因为如果以MB为单位的话，要保留最后1位小数，
            // 因此，把KB数乘以10再除以1024之后取余
            size = kb * 10 / 1024;
            return String.valueOf((size / 10)) + "."
                    + String.valueOf((size % 10)) + "MB";
        } else {
            // 否则如果要以GB为单位的，先除于1024再作同样的处理
            size = size * 100 / 1024;
            return String.valueOf((size / 100)) + "."
                    + (size % 100 < 10 ? "0" : "")
                    + String.valueOf((size % 100)) + "GB";
        }
    }
}
