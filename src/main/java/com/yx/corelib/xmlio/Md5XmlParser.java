/*
 * Reads the Md5.xml manifest in a resource directory into ResourcePath entries, one per file
 * element. Each entry holds the file's path joined to that directory, with the md5 attribute as
 * its label. A null result means the manifest is absent; a list means it was found, and the list
 * is empty if no file element could be used.
 */
package com.yx.corelib.xmlio;

import com.yx.corelib.util.LogUtil;
import com.yx.corelib.xml.model.ResourcePath;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Md5XmlParser {
    public Md5XmlParser() {

    }

    public static List<ResourcePath> parseMd5File(String newFilePath) {
        String newPath = newFilePath + "/Md5.xml";

        // This check comes before logging or opening the file, so callers can tell a missing
        // manifest (null) from an empty one.
        if (!new File(newPath).exists()) {
            return null;
        }
        LogUtil.info("cdz", "newPath path=" + newFilePath);
        List<ResourcePath> arrayList = new ArrayList<>();
        ResourcePath resource = null;
        FileInputStream in = null;
        try {
            // 使用Pull解析器解析XML文件
            XmlPullParserFactory factory = XmlPullParserFactory
                    .newInstance();
            XmlPullParser parser = factory.newPullParser();
            in = new FileInputStream(newPath);
            parser.setInput(in, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                try {
                    String nodeName = parser.getName();
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if ("file".equals(nodeName)) {
                                resource = new ResourcePath();
                                // A relative path attribute is joined to the directory: directory
                                // "res" and path "img/a.png" give "res/img/a.png". If the
                                // attribute is missing, the string "null" follows the slash.
                                String path = newFilePath + "/" + parser.getAttributeValue(null, "path");
                                resource.setPath(path);
                                resource.setLabel(parser.getAttributeValue(null, "md5"));
                            } else {
                                // Any other start tag drops the pending entry. A file element is
                                // therefore added only when its own end tag comes next, with no
                                // child element in between.
                                resource = null;
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            if ("file".equals(nodeName)) {
                                if (null != resource)
                                    arrayList.add(resource);
                            }
                            break;
                    }
                    // nextTag skips whitespace but throws on any other text and on END_DOCUMENT.
                    // Once the root element closes, the broad catch below ends the loop, and the
                    // entries collected so far are kept.
                    eventType = parser.nextTag();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Logs the entry count for every manifest that was found, including one that failed part
        // way.
        LogUtil.error("cdz", "md5XmlParse listSize=" + arrayList.size());
        return arrayList;
    }
}
