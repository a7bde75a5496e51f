/*
 * Reads a unit conversion XML file into a list of unit pairs with a pull parser. A config element
 * starts a fresh list, and each unit element appends a new pair. Each item element inside a unit
 * fills that pair's metric or imperial side, chosen by its type attribute, and keeps caption,
 * type, multiple and decimal as raw strings. Parse and I/O errors are printed, and whatever was
 * built so far is returned. The file stream is closed in every case.
 */
package com.yx.corelib.uidata.unit;

import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 功能：解析UnitConversion.xml
 */

public class UnitConfigParser {

    /**
     * Returns null for an empty path. Otherwise it returns the list created at the config element,
     * which may be only partly filled if an exception was caught.
     */
    public static List<UnitPair> parseUnits(String path)  {

        List<UnitPair> configs = null;

        UnitPair pair = null;

        if (TextUtils.isEmpty(path)) return configs;

        FileInputStream in = null;

        try {
            //实例化一个xmlPullParserFactory对象
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();

            //解析xml文件
            in = new FileInputStream(path);
            xmlPullParser.setInput(in,"UTF-8");

            //开始处理节点
           int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();
                switch (eventType) {
                    //开始解析某个节点
                    case XmlPullParser.START_TAG: {
                        // A second config element would replace the list and drop the pairs read
                        // before it.
                        if ("config".equals(nodeName)) {
                            configs = new ArrayList<UnitPair>();
                        } else if ("unit".equals(nodeName)) {
                            pair = new UnitPair();
                            configs.add(pair);
                        } else if ("item".equals(nodeName)) {
                            UnitItem item = new UnitItem();
                            item.setCaption(xmlPullParser.getAttributeValue(null, "caption"));
                            item.setType(xmlPullParser.getAttributeValue(null, "type"));
                            item.setMultiple(xmlPullParser.getAttributeValue(null, "multiple"));
                            item.setDecimal(xmlPullParser.getAttributeValue(null, "decimal"));
                            // The type is compared ignoring case. Items of any other type are read
                            // but attached to neither side.
                            if (item.getType().equalsIgnoreCase("metric")) {
                                pair.setMetric(item);
                            } else if (item.getType().equalsIgnoreCase("imperial")) {
                                pair.setImperial(item);
                            }
                        }
                        break;
                    }
                    //完成解析某个节点
                    case XmlPullParser.END_TAG: {

                        break;
                    }
                    default:
                        break;
                }
                // nextTag moves to the next start or end tag and skips whitespace text. Any other
                // event, end of document included, raises XmlPullParserException, which is caught
                // below, so the list built so far is returned.
                eventType = xmlPullParser.nextTag();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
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
        return configs;
    }
}
