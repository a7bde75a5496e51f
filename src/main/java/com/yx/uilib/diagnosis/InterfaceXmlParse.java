/*
 * Reads a protocol list XML file into a map keyed by integer type. parse creates a CommProtocol at
 * each communication_protocol start tag, taking its type text and a show text translated through
 * the string table given to the constructor. At the matching end tag it stores the entry under the
 * type parsed by AppUtils.parseIntAuto. It returns null when the parser or file cannot be opened;
 * otherwise it returns whatever was collected, even if a later error stopped parsing.
 */
package com.yx.uilib.diagnosis;

import com.yx.corelib.util.AppUtils;
import com.yx.corelib.util.IoUtils;
import com.yx.corelib.xmlio.StrTableLoader;
import com.yx.corelib.xml.model.StrTable;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class InterfaceXmlParse {

    private Map<String, StrTable> noteStrTable;

    public InterfaceXmlParse(Map<String, StrTable> table) {
        noteStrTable = table;
    }

    public Map<Integer, CommProtocol> parse(String xmlPath) {
        CommProtocol comm = null;
        Map<Integer, CommProtocol> commProtocols = null;
        XmlPullParser parser;
        int eventType;
        FileInputStream in = null;
        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
            in = new FileInputStream(xmlPath);
            parser.setInput(in, "UTF-8");
            eventType = parser.getEventType();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // The stream was opened before setInput failed, so it is closed here; the
            // FileNotFoundException path has no stream to close.
            IoUtils.closeQuietly(in);
            return null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        try {
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tegName = parser.getName();
                switch (eventType) {
                    // 开始解析文档
                    case XmlPullParser.START_DOCUMENT:
                        // The parser reports START_DOCUMENT first, so the map exists before any
                        // tag is handled.
                        commProtocols = new HashMap<Integer, CommProtocol>();
                        break;
                    //开始解析标签
                    case XmlPullParser.START_TAG:
                        if ("communication_protocol".equalsIgnoreCase(tegName)) {
                            comm = new CommProtocol();
                            // Missing attributes become empty strings instead of null.
                            comm.setType(parser.getAttributeValue(null, "type") != null ? parser.getAttributeValue(null, "type") : "");
                            comm.setShow(StrTableLoader.translate(noteStrTable, parser.getAttributeValue(null, "show") != null ? parser.getAttributeValue(null, "show") : ""));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("communication_protocol".equals(tegName)) {
                            try {
                                // A later element with the same type replaces an earlier one. A
                                // type that parseIntAuto rejects skips only that element, and
                                // parsing goes on.
                                commProtocols.put(AppUtils.parseIntAuto(comm.getType()), comm);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            return commProtocols;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(in);
        }
        // Reached after a caught error; finally has already closed the stream.
        return commProtocols;
    }
}
