/*
 * A lazily built lookup table from file extensions to MIME type strings. Each key is lower case
 * and includes the leading dot, so a caller must lower-case the extension before looking it up;
 * ".JPG" finds nothing, while ".jpg" finds "image/jpeg". The first call to getMimeMap fills a
 * HashMap, and later calls return that same instance. Several extensions share one type, such as
 * .htm and .html, .jpg and .jpeg, or .mpg and .mpeg. Source and config extensions such as .c,
 * .java, .sh and .prop all map to text/plain.
 */
package com.yx.uilib.utils;

import java.util.HashMap;

/**
 * 文件扩展名(含点，小写)与MimeType的对应表，FileOpen据此选择打开文件的应用
 */
public class MyMimeMap {

    /**
     * Stays null until the first getMimeMap call.
     */
    private static HashMap<String, String> mimeMap;

    public static HashMap<String, String> getMimeMap() {
        if (mimeMap == null) {
            // The entries go into a local map, which is published to the field only after every
            // entry has been added.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(".3gp", "video/3gpp");
            map.put(".apk", "application/vnd.android.package-archive");
            map.put(".avi", "video/x-msvideo");
            map.put(".bmp", "image/bmp");
            map.put(".c", "text/plain");
            map.put(".conf", "text/plain");
            map.put(".cpp", "text/plain");
            map.put(".csv", "text/csv");
            map.put(".doc", "application/msword");
            map.put(".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
            map.put(".gif", "image/gif");
            map.put(".gz", "application/x-gzip");
            map.put(".h", "text/plain");
            map.put(".htm", "text/html");
            map.put(".html", "text/html");
            map.put(".jar", "application/java-archive");
            map.put(".java", "text/plain");
            map.put(".jpeg", "image/jpeg");
            map.put(".jpg", "image/jpeg");
            map.put(".js", "application/x-javascript");
            map.put(".json", "application/json");
            map.put(".log", "text/plain");
            map.put(".m4a", "audio/mp4a-latm");
            map.put(".mov", "video/quicktime");
            map.put(".mp3", "audio/x-mpeg");
            map.put(".mp4", "video/mp4");
            map.put(".mpeg", "video/mpeg");
            map.put(".mpg", "video/mpeg");
            map.put(".ogg", "audio/ogg");
            map.put(".pdf", "application/pdf");
            map.put(".png", "image/png");
            map.put(".ppt", "application/vnd.ms-powerpoint");
            map.put(".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
            map.put(".prop", "text/plain");
            map.put(".rar", "application/x-rar-compressed");
            map.put(".rtf", "application/rtf");
            map.put(".sh", "text/plain");
            map.put(".tar", "application/x-tar");
            map.put(".tgz", "application/x-compressed");
            map.put(".txt", "text/plain");
            map.put(".wav", "audio/x-wav");
            map.put(".wma", "audio/x-ms-wma");
            map.put(".wmv", "video/x-ms-wmv");
            map.put(".xls", "application/vnd.ms-excel");
            map.put(".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            map.put(".xml", "text/xml");
            map.put(".zip", "application/zip");
            mimeMap = map;
        }
        // Returns the shared map itself, so a caller's put or remove is seen by every later
        // caller.
        return mimeMap;
    }
}
