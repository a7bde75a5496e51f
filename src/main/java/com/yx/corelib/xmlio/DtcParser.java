package com.yx.corelib.xmlio;

import com.yx.corelib.util.FileUtil;
import com.yx.corelib.xml.model.DTC;
import com.yx.corelib.xml.model.StrTable;
import com.yx.corelib.xml.model.XmlModelRegistry;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads a DTC file: dtc elements with ID, caption, description, link_file and repair_guide, the
 * same element the function XML of a system uses. Captions and descriptions are string ids,
 * translated through a string table. The map is keyed by the upper-cased ID.
 */
public class DtcParser {

    /**
     * 用当前系统的字符串表解析故障码文件
     */
    public static Map<String, DTC> parseDtcFile(String path) {
        return parseDtcFileWithStrings(path, XmlModelRegistry.getStrTables());
    }

    /**
     * Returns the DTCs read so far when the file breaks off, and an empty map when it is missing.
     */
    public static Map<String, DTC> parseDtcFileWithStrings(String path, Map<String, StrTable> strTables) {
        Map<String, DTC> dtcs = new LinkedHashMap<>();
        Map<String, StrTable> tables = strTables == null ? new HashMap<String, StrTable>() : strTables;
        String tempFile = FileUtil.copyToTempXml(path);
        FileInputStream in = null;
        try {
            in = new FileInputStream(tempFile);
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && "dtc".equals(parser.getName())) {
                    DTC dtc = readDtc(parser, tables);
                    dtcs.put(dtc.getID(), dtc);
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            FileUtil.deleteIfNameChanged(tempFile, path);
        }
        return dtcs;
    }

    // 解析当前的dtc元素
    static DTC readDtc(XmlPullParser parser, Map<String, StrTable> strTables) {
        DTC dtc = new DTC();
        dtc.setID(parser.getAttributeValue(null, "ID"));
        dtc.setCaption(StrTableLoader.translate(strTables, parser.getAttributeValue(null, "caption")));
        dtc.setDescription(StrTableLoader.translate(strTables, parser.getAttributeValue(null, "description")));
        dtc.setLinkFile(parser.getAttributeValue(null, "link_file"));
        dtc.setRepairGuide(parser.getAttributeValue(null, "repair_guide"));
        return dtc;
    }
}
