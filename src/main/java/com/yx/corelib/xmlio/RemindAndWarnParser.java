/*
 * Reads an XML file of file elements that group item elements, and builds a RemindAndWarn whose
 * map sends each item's sysnum to the path attribute of its enclosing file. The pull parser is
 * walked tag by tag. A file start tag sets the current path in a local, and a file end tag clears
 * it. A file marked default="true" also becomes the default path. Parsing errors are printed and
 * end the walk, but the map gathered so far is still stored on the result.
 */
package com.yx.corelib.xmlio;

import com.yx.corelib.xml.model.RemindAndWarn;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class RemindAndWarnParser {
    public RemindAndWarn parse(String filePath) {
        RemindAndWarn result = new RemindAndWarn();
        Map<String, String> mapTmp = new HashMap<String, String>();
        FileInputStream fis = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            fis = new FileInputStream(filePath);
            parser.setInput(fis, "UTF-8");
            int eventType = parser.getEventType();
            String path = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                try {
                    String tagName = parser.getName();
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if ("file".equals(tagName)) {
                                // Items between this tag and its end tag take this path; if the
                                // attribute is absent, path becomes null and those items map to
                                // null.
                                path = parser.getAttributeValue(null, "path");
                                String defaultPath = parser.getAttributeValue(null, "default");
                                if (defaultPath != null && "true".equals(defaultPath)) {
                                    result.setDefaultPath(path);
                                }
                            } else if ("item".equals(tagName)) {
                                String sysnum = parser.getAttributeValue(null, "sysnum");
                                // A repeated sysnum overwrites the earlier entry, so the last file
                                // listing it wins.
                                mapTmp.put(sysnum, path);
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            if ("file".equals(tagName)) {
                                // Clearing the path makes items outside any file element map to
                                // the empty string.
                                path = "";
                            }
                            break;
                    }
                    // nextTag skips whitespace and moves to the next start or end tag; other
                    // content makes it throw XmlPullParserException, which the outer handler
                    // catches and which ends parsing.
                    eventType = parser.nextTag();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Also runs after any caught failure, so callers get a partial or empty map rather than
        // null.
        result.setMap(mapTmp);
        return result;
    }
}
