/*
 * Reads an engine performance configuration XML into one EnginePerformanceEntity. The DS_config
 * element supplies the selected function, the vehicle speed ID and the throttle opening ID. Each
 * DS_recommend_select element adds its keyword to a list of recommended data stream items. Only
 * start tags are examined, so how the elements are nested does not matter.
 */
package com.yx.corelib.xmlio;

import com.yx.corelib.model.datastream.EnginePerformanceEntity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 发动机动力系统配置
 */
public class EnginePerformanceXmlParser {

    public EnginePerformanceXmlParser() {
    }

    /**
     * 解析发动机性能配置文件
     */
    public EnginePerformanceEntity parseEnginePerformance(String screenPath) {
        // A new entity is returned on every path, so a missing or malformed file gives an empty
        // result, not null. Fields whose attributes are absent keep the null that
        // getAttributeValue returns.
        EnginePerformanceEntity enginePerformanceEntity = new EnginePerformanceEntity();
        // Keywords are kept in document order. A DS_recommend_select without a keyword attribute
        // adds a null entry.
        List<String> strings = new ArrayList<>();
        FileInputStream inputStream = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            inputStream = new FileInputStream(screenPath);
            parser.setInput(inputStream, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                try {
                    String tagName = parser.getName();
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            if ("DS_config".equals(tagName)) {
                                String select_function = parser.getAttributeValue(null, "select_function");
                                enginePerformanceEntity.setSelectFunction(select_function);
                                String vehicle_speed_id = parser.getAttributeValue(null, "vehicle_speed_id");
                                enginePerformanceEntity.setSpeedID(vehicle_speed_id);
                                String throttle_open_degree_id = parser.getAttributeValue(null, "throttle_open_degree_id");
                                enginePerformanceEntity.setDegreeID(throttle_open_degree_id);
                            } else if ("DS_recommend_select".equals(tagName)) {//数据流选择
                                String s = parser.getAttributeValue(null, "keyword");
                                strings.add(s);
                            }
                            // This runs at every start tag and always passes the same list, so
                            // keywords read after the last call still reach the entity.
                            enginePerformanceEntity.setDsSelectList(strings);
                            break;
                    }
                    event = parser.next();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // An I/O error while advancing returns the fields filled in so far; the
                    // finally block still closes the stream.
                    return enginePerformanceEntity;
                } catch (IOException e) {
                    e.printStackTrace();
                    return enginePerformanceEntity;
                }
            }
        } catch (XmlPullParserException e) {
            // Malformed XML also leaves the entity partly filled and falls through to the return
            // at the end.
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return enginePerformanceEntity;
    }
}
