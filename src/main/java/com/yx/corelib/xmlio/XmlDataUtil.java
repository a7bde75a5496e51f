/*
 * Reads and writes the small XML files that store data-stream compare values, historical fault
 * codes, ECU information and freeze-frame data streams, using Android's pull parser and
 * serializer. Each history writer has a matching parser: writeCompareValues with
 * parseCompareValues, writeHistoryDtc with parseHistoryDtc, writeHistoryEcu with parseHistoryEcu
 * and writeHistoryFfds with parseHistoryFfds, with each pair sharing its root and item tag names.
 * Parsers build one model object at each item start tag and add it at the matching end tag, and
 * they return what they gathered even if parsing fails. saveDataStreams and the fault-code and ECU
 * writers turn each object's declared fields into attributes by reflection.
 */
package com.yx.corelib.xmlio;

import android.annotation.SuppressLint;
import android.util.Xml;

import com.yx.corelib.util.LogUtil;
import com.yx.corelib.model.DataStreamInfo;
import com.yx.corelib.model.Dtc;
import com.yx.corelib.model.ECUInfo;
import com.yx.corelib.model.history.HistoryDtc;
import com.yx.corelib.model.history.HistoryECU;
import com.yx.corelib.model.history.HistoryFFDS;
import com.yx.corelib.xml.model.DSCompareValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

@SuppressLint("SimpleDateFormat")
public class XmlDataUtil {
    /**
     * Written as text between elements so the compare-value file has one item per line; the
     * parsers ignore these text events because they act only on start and end tags.
     */
    private static String   lineSeparator   = System.getProperty("line.separator");
    /**
     * Logs and swallows an IOException from text output instead of throwing it; writeCompareValues
     * uses it only for line breaks.
     */
    public static void writeText(XmlSerializer serial, String text) {
        try {
            serial.text(text);
        } catch (IOException e) {
            LogUtil.debug("hxwXML", "Exception " + e.getMessage());
        }
    }


    /**
     * Rebuilds the DSCompareValue list written by writeCompareValues, one entry per
     * DATA_STREAM_ITEM element, and passes over the enclosing root and DATA_STREAM elements.
     * Reading stops at the first exception, and the entries completed before it are returned.
     */
    public static List<DSCompareValue> parseCompareValues(InputStream in) {
        List<DSCompareValue> list = new ArrayList<DSCompareValue>();

        try {
            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setInput(in, "UTF-8");
            int event = xmlParser.getEventType(); //产生事件
            String name, id, caption, strUnit, value;
            DSCompareValue compareValue = null;
            while (event != XmlPullParser.END_DOCUMENT) {
                // getName returns null for text events, which then match no tag below.
                name = xmlParser.getName();

                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("DATA_STREAM_ITEM".equals(name)) {
                            compareValue = new DSCompareValue();
                            id = xmlParser.getAttributeValue(null, "id");
                            caption = xmlParser.getAttributeValue(null, "caption");
                            strUnit = xmlParser.getAttributeValue(null, "unit");
                            value = xmlParser.getAttributeValue(null, "cmpvalue");

                            // A cmpvalue such as "10 - 20" marks a numeric range and splits into
                            // min "10" and max "20"; a value without the spaced dash, such as
                            // "ON", is stored whole. The attribute is required, since contains is
                            // called on it directly.
                            if (value.contains(" - ")) { //数值范围 "最小值 - 最大值"
                                compareValue.setNumericType(true);
                                String strDivide = " - ";
                                String strMaxValue = "";
                                String strMinValue = "";

                                String[] arrValue = value.split(strDivide);
                                // Only an exact two-part split fills the bounds; "1 - 2 - 3" gives
                                // three parts, so both bounds stay empty while the item is still
                                // marked numeric.
                                if (arrValue.length == 2) {
                                    strMinValue = arrValue[0].trim();
                                    strMaxValue = arrValue[1].trim();
                                }

                                strMaxValue = strMaxValue == null ? "" : strMaxValue;
                                strMinValue = strMinValue == null ? "" : strMinValue;

                                compareValue.setMinValue(strMinValue);
                                compareValue.setMaxValue(strMaxValue);
                            } else {
                                compareValue.setValue(value);
                            }
                            // Missing attributes become empty strings so the model holds no null
                            // for them.
                            id = id == null ? "" : id;
                            caption = caption == null ? "" : caption;
                            strUnit = strUnit == null ? "" : strUnit;

                            compareValue.setID(id);
                            compareValue.setCaption(caption);
                            compareValue.setSaveUnit(strUnit);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if ("DATA_STREAM_ITEM".equals(name)) {
                            // An item is listed only once its element closes; a self-closing item
                            // element still produces an end-tag event, so it is added too.
                            list.add(compareValue);
                            compareValue = null;
                        }
                        break;
                }

                // next, unlike nextTag, also returns text events, so whitespace and line breaks
                // between elements do not stop the walk.
                event = xmlParser.next(); //进入下一个元素并触发相应事件

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return list;
    }

    /**
     * Rebuilds the fault-code history written by writeHistoryDtc. The DTC element's ecuname and
     * menupath fill the HistoryDtc, and each DTC_ITEM becomes a Dtc added to dtcs at its end tag.
     */
    public static HistoryDtc parseHistoryDtc(InputStream in) {

        HistoryDtc dtcInfo = new HistoryDtc();
        List<Object> dtcs = new ArrayList<Object>();
        dtcInfo.setDtcs(dtcs);
        try {
            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setInput(in, "UTF-8");
            int event = xmlParser.getEventType(); //产生事件
            Dtc dtc = null;
            while (event != XmlPullParser.END_DOCUMENT) {
                String name = xmlParser.getName();

                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("DTC_ITEM".equals(name)) {
                            dtc = new Dtc();
                            // These attribute names are fixed, while writeHistoryDtc names
                            // attributes after the Dtc's declared fields; a value is read back
                            // only where the names agree, and any other attribute comes back as an
                            // empty string.
                            String id = xmlParser.getAttributeValue(null, "id");
                            String linkFile = xmlParser.getAttributeValue(null, "LinkFile");
                            String description = xmlParser.getAttributeValue(null, "description");
                            String funcId = xmlParser.getAttributeValue(null, "functionID");
                            String status = xmlParser.getAttributeValue(null, "status");
                            String faultCode = xmlParser.getAttributeValue(null, "faultCode");

                            id = id == null ? "" : id;
                            funcId = funcId == null ? "" : funcId;
                            status = status == null ? "" : status;
                            linkFile = linkFile == null ? "" : linkFile;
                            faultCode = faultCode == null ? "" : faultCode;
                            description = description == null ? "" : description;

                            dtc.setId(id);
                            dtc.setFunctionID(funcId);
                            dtc.setStatus(status);
                            dtc.setLinkFile(linkFile);
                            dtc.setFaultCode(faultCode);
                            dtc.setDescription(description);
                        }

                        // The DTC root carries the header values; if several DTC start tags
                        // appear, the last one's values win.
                        if ("DTC".equals(name)) {
                            String ecuname = xmlParser.getAttributeValue(null, "ecuname");
                            String menupath = xmlParser.getAttributeValue(null, "menupath");

                            ecuname = ecuname == null ? "" : ecuname;
                            menupath = menupath == null ? "" : menupath;
                            dtcInfo.setEcuname(ecuname);
                            dtcInfo.setMenupath(menupath);
                        }

                        break;

                    case XmlPullParser.END_TAG:
                        if ("DTC_ITEM".equals(name)) {
                            dtcs.add(dtc);
                            dtc = null;
                        }
                        break;
                }

                event = xmlParser.next(); //进入下一个元素并触发相应事件

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return dtcInfo;
    }

    /**
     * Rebuilds the ECU history written by writeHistoryEcu. ECU_INFO supplies ecuname and menupath,
     * and each ECU_INFO_ITEM becomes an ECUInfo built from its ID, caption and value attributes.
     */
    public static HistoryECU parseHistoryEcu(InputStream in) {
        HistoryECU ecuInfo = new HistoryECU();
        List<Object> ecus = new ArrayList<Object>();
        ecuInfo.setEcus(ecus);
        try {
            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setInput(in, "UTF-8");
            int event = xmlParser.getEventType(); //产生事件
            ECUInfo ecu = null;
            while (event != XmlPullParser.END_DOCUMENT) {
                String name = xmlParser.getName();

                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("ECU_INFO_ITEM".equals(name)) {
                            ecu = new ECUInfo();
                            // The id attribute is read as uppercase ID here; the writer's
                            // reflected field names decide whether it is found.
                            String id = xmlParser.getAttributeValue(null, "ID");
                            String caption = xmlParser.getAttributeValue(null, "caption");
                            String information = xmlParser.getAttributeValue(null, "value");

                            id = id == null ? "" : id;
                            caption = caption == null ? "" : caption;
                            information = information == null ? "" : information;
                            ecu.setStrId(id);
                            ecu.setStrCaption(caption);
                            ecu.setStrInformation(information);
                        }

                        if ("ECU_INFO".equals(name)) {
                            String ecuname = xmlParser.getAttributeValue(null, "ecuname");
                            String menupath = xmlParser.getAttributeValue(null, "menupath");

                            ecuname = ecuname == null ? "" : ecuname;
                            menupath = menupath == null ? "" : menupath;
                            ecuInfo.setEcuname(ecuname);
                            ecuInfo.setMenupath(menupath);
                        }

                        break;

                    case XmlPullParser.END_TAG:
                        if ("ECU_INFO_ITEM".equals(name)) {
                            ecus.add(ecu);
                            ecu = null;
                        }
                        break;
                }

                event = xmlParser.next(); //进入下一个元素并触发相应事件

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ecuInfo;
    }

    /**
     * Rebuilds freeze-frame history written by writeHistoryFfds. FREEZE_FRAME gives ecuname,
     * menupath and the freeze-frame DTC number, and each FREEZE_FRAME_DS_ITEM becomes a
     * DataStreamInfo.
     */
    public static HistoryFFDS parseHistoryFfds(InputStream in) {
        HistoryFFDS ffdsInfo = new HistoryFFDS();
        List<DataStreamInfo> ffds = new ArrayList<DataStreamInfo>();
        ffdsInfo.setFfds(ffds);
        try {
            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setInput(in, "UTF-8");
            int event = xmlParser.getEventType(); //产生事件
            DataStreamInfo ffd = null;
            while (event != XmlPullParser.END_DOCUMENT) {
                String name = xmlParser.getName();

                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("FREEZE_FRAME_DS_ITEM".equals(name)) {
                            ffd = new DataStreamInfo();
                            String id = xmlParser.getAttributeValue(null, "id");
                            // The writer stores the caption under name and the value under state,
                            // so these attribute names must change together with writeHistoryFfds.
                            String caption = xmlParser.getAttributeValue(null, "name");
                            String value = xmlParser.getAttributeValue(null, "state");
                            String minValue = xmlParser.getAttributeValue(null, "min");
                            String maxValue = xmlParser.getAttributeValue(null, "max");
                            String unit = xmlParser.getAttributeValue(null, "unit");

                            id = id == null ? "" : id;
                            caption = caption == null ? "" : caption;
                            value = value == null ? "" : value;
                            minValue = minValue == null ? "" : minValue;
                            maxValue = maxValue == null ? "" : maxValue;
                            unit = unit == null ? "" : unit;

                            ffd.setStrID(id);
                            ffd.setStrCaption(caption);
                            ffd.setStrValue(value);
                            ffd.setStrUnit(unit);
                            ffd.setStrMaxValue(maxValue);
                            ffd.setStrMinValue(minValue);
                        }

                        if ("FREEZE_FRAME".equals(name)) {
                            String ecuname = xmlParser.getAttributeValue(null, "ecuname");
                            String menupath = xmlParser.getAttributeValue(null, "menupath");
                            String frameDtcNum = xmlParser.getAttributeValue(null, "freeze_frame_dtc_num");

                            ecuname = ecuname == null ? "" : ecuname;
                            menupath = menupath == null ? "" : menupath;
                            frameDtcNum = frameDtcNum == null ? "" : frameDtcNum;
                            ffdsInfo.setEcuname(ecuname);
                            ffdsInfo.setMenupath(menupath);
                            ffdsInfo.setFreeze_frame_dtc_num(frameDtcNum);
                        }

                        break;

                    case XmlPullParser.END_TAG:
                        if ("FREEZE_FRAME_DS_ITEM".equals(name)) {
                            ffds.add(ffd);
                            ffd = null;
                        }
                        break;
                }

                event = xmlParser.next(); //进入下一个元素并触发相应事件

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ffdsInfo;
    }

    /**
     * Writes each object as a data_stream element under a root element named by the caller, with
     * one attribute per field declared on the object's own class. It reports success as a boolean
     * instead of throwing.
     */
    public static boolean saveDataStreams(
            List<Object> datastreams, String path, String root) {
        File xml = new File(path);
        XmlSerializer serial = Xml.newSerializer();
        FileOutputStream out = null;
        Field[] fields = null;
        String fieldName = "";
        Object fieldValue = "";
        try {
            out = new FileOutputStream(xml);
            serial.setOutput(out, "UTF-8");
            serial.startDocument("UTF-8", true);
            serial.startTag("", root);

            for (Object obj : datastreams) {
                serial.startTag("", "data_stream");
                // getDeclaredFields includes private and static fields but not inherited ones, and
                // its order is not guaranteed, so attribute order may vary.
                fields = obj.getClass().getDeclaredFields();

                for (int i = 0; i < fields.length; i++) {
                    fieldName = fields[i].getName();
                    fields[i].setAccessible(true); //设置一些属性访问时取消Java语言访问检查
                    // An IllegalAccessException here escapes to the outer catch and aborts the
                    // whole file, unlike a serializer error on a single attribute.
                    fieldValue = fields[i].get(obj);
                    try {
                        // A field whose attribute fails is skipped while the rest of the element
                        // is still written; null fields are written as empty strings.
                        serial.attribute("", fieldName, fieldValue == null ? "" : fieldValue.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                serial.endTag("", "data_stream");
            }

            serial.endTag("", root);
            serial.endDocument();
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            // The stream is closed here on failure because the success path closes it only after
            // the document is complete; the partly written file stays on disk.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            return false;
        }
        return true;
    }

    /**
     * 写入DSCompareValue信息
     * @param dslist 数据列表
     * @param path 文件路径
     * @throws IOException
     */
    public static void writeCompareValues(List<Object> dslist,
                                          String path) throws IOException {
        // Throws before the try if the file can't be opened, so nothing needs closing in that
        // case.
        File xml = new File(path);
        XmlSerializer serial = Xml.newSerializer();//通过工厂类得到该实例
        FileOutputStream out = new FileOutputStream(xml);
        try {
        serial.setOutput(out, "UTF-8");//设置文件输出路径及编码方式
        serial.startDocument("UTF-8", true);//编码方式,是否独立保存

        // Line breaks go before root, before DATA_STREAM, after each item and after DATA_STREAM,
        // giving one DATA_STREAM_ITEM per line.
        writeText(serial, lineSeparator);
        serial.startTag("", "root");

        writeText(serial, lineSeparator);
        serial.startTag("", "DATA_STREAM");

        writeText(serial, lineSeparator);
        String id, caption, value, strUnit;
        for (Object item : dslist) {
            // Every list element must be a DSCompareValue; any other type throws
            // ClassCastException, which leaves the method after the finally block closes the
            // stream.
            DSCompareValue info = (DSCompareValue) item;

            serial.startTag("", "DATA_STREAM_ITEM");
            id = info.getID();
            id = id == null ? "" : id;
            // Attributes must follow their start tag before any child content; null fields become
            // empty strings.
            serial.attribute(null, "id", id);


            caption = info.getCaption();
            caption = caption == null ? "" : caption;
            serial.attribute(null, "caption", caption);


            strUnit = info.getSaveUnit();
            strUnit = strUnit == null ? "" : strUnit;
            serial.attribute(null, "unit", strUnit);

            value = info.getDisplayValue();
            // getDisplayValue is written unchanged; parseCompareValues reads it back as a range
            // only if it contains " - ", and otherwise as a plain value.
            serial.attribute(null, "cmpvalue", value);


            serial.endTag("", "DATA_STREAM_ITEM");

            writeText(serial, lineSeparator);
        }

        serial.endTag("", "DATA_STREAM");
        writeText(serial, lineSeparator);
        serial.endTag("", "root");
        serial.endDocument();
        out.flush();
        } finally {
            // Closes on both paths; on failure the partial file stays and the exception reaches
            // the caller.
            out.close();//关闭流
        }
    }

    /**
     * Writes a DTC root with menupath and ecuname attributes, and one DTC_ITEM per object whose
     * attributes are that object's declared fields and their values; parseHistoryDtc reads this
     * format back.
     */
    public static void writeHistoryDtc(List<Object> dslist, String path,
                                       String menupath, String ecuname) throws IOException,
            IllegalAccessException {
        File xml = new File(path);
        XmlSerializer serial = Xml.newSerializer();//通过工厂类得到该实例
        FileOutputStream out = new FileOutputStream(xml);
        try {
        serial.setOutput(out, "UTF-8");//设置文件输出路径及编码方式
        serial.startDocument("UTF-8", true);//编码方式,是否独立保存

        serial.startTag("", "DTC");
        // Null header values become empty strings, so both attributes are always present.
        menupath = menupath == null ? "" : menupath.toString();
        ecuname = ecuname == null ? "" : ecuname.toString();
        // Header attributes have to be written right after startTag, before any DTC_ITEM child is
        // started.
        serial.attribute("", "menupath", menupath);
        serial.attribute("", "ecuname", ecuname);

        Field[] fields = null;
        String fieldName = "";
        Object fieldValue = "";
        for (Object obj : dslist) {
            serial.startTag("", "DTC_ITEM");
            fields = obj.getClass().getDeclaredFields();

            for (int i = 0; i < fields.length; i++) {
                fieldName = fields[i].getName();
                fields[i].setAccessible(true); //设置一些属性访问时取消Java语言访问检查
                // An IllegalAccessException here is not caught per field; it propagates to the
                // caller after the stream is closed.
                fieldValue = fields[i].get(obj);
                try {
                    // A failure on one attribute is printed and skipped, so the remaining fields
                    // of the item are still written.
                    serial.attribute("", fieldName, (fieldValue == null ? "" : fieldValue.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            serial.endTag("", "DTC_ITEM");
        }

        serial.endTag("", "DTC");
        serial.endDocument();
        out.flush();
        } finally {
            out.close();//关闭流
        }
    }

    /**
     * Same layout as writeHistoryDtc, with ECU_INFO as root and one ECU_INFO_ITEM per object;
     * parseHistoryEcu reads it back through the ID, caption and value attribute names.
     */
    public static void writeHistoryEcu(List<Object> dslist, String path,
                                       String menupath, String ecuname) throws IOException,
            IllegalAccessException {
        File xml = new File(path);
        XmlSerializer serial = Xml.newSerializer();//通过工厂类得到该实例
        FileOutputStream out = new FileOutputStream(xml);
        try {
        serial.setOutput(out, "UTF-8");//设置文件输出路径及编码方式
        serial.startDocument("UTF-8", true);//编码方式,是否独立保存

        serial.startTag("", "ECU_INFO");
        menupath = menupath == null ? "" : menupath.toString();
        ecuname = ecuname == null ? "" : ecuname.toString();
        serial.attribute("", "menupath", menupath);
        serial.attribute("", "ecuname", ecuname);

        Field[] fields = null;
        String fieldName = "";
        Object fieldValue = "";
        for (Object obj : dslist) {
            serial.startTag("", "ECU_INFO_ITEM");
            // Attribute names come from the element's own declared field names, so the parser
            // finds values only where those names match what it reads.
            fields = obj.getClass().getDeclaredFields();

            for (int i = 0; i < fields.length; i++) {
                fieldName = fields[i].getName();
                fields[i].setAccessible(true); //设置一些属性访问时取消Java语言访问检查
                fieldValue = fields[i].get(obj);
                try {
                    serial.attribute("", fieldName, (fieldValue == null ? "" : fieldValue.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            serial.endTag("", "ECU_INFO_ITEM");
        }

        serial.endTag("", "ECU_INFO");
        serial.endDocument();
        out.flush();
        } finally {
            out.close();//关闭流
        }
    }

    /**
     * Writes freeze-frame data with FREEZE_FRAME as root, carrying menupath, ecuname and the
     * freeze-frame DTC number. Each DataStreamInfo becomes one FREEZE_FRAME_DS_ITEM with fixed
     * attribute names rather than reflected ones.
     */
    public static void writeHistoryFfds(List<Object> dslist, String path,
                                        String menupath, String ecuname, String frameDtcNum) throws IOException {
        File xml = new File(path);
        XmlSerializer serial = Xml.newSerializer();//通过工厂类得到该实例
        FileOutputStream out = new FileOutputStream(xml);
        try {
        serial.setOutput(out, "UTF-8");//设置文件输出路径及编码方式
        serial.startDocument("UTF-8", true);//编码方式,是否独立保存

        serial.startTag("", "FREEZE_FRAME");
        menupath = menupath == null ? "" : menupath.toString();
        ecuname = ecuname == null ? "" : ecuname.toString();
        frameDtcNum = frameDtcNum == null ? "" : frameDtcNum.toString();
        serial.attribute("", "menupath", menupath);
        serial.attribute("", "ecuname", ecuname);
        serial.attribute("", "freeze_frame_dtc_num", frameDtcNum);

        for (Object item : dslist) {
            // Every element must be a DataStreamInfo; any other type throws ClassCastException out
            // of the method once the stream is closed.
            DataStreamInfo info = (DataStreamInfo) item;

            serial.startTag("", "FREEZE_FRAME_DS_ITEM");
            String id = info.getStrID();
            id = id == null ? "" : id;
            // Each null getter result is replaced by an empty string, so every item carries all
            // six attributes.
            serial.attribute(null, "id", id);


            String caption = info.getStrCaption();
            caption = caption == null ? "" : caption;
            serial.attribute(null, "name", caption);

            String value = info.getStrValue();
            value = value == null ? "" : value;
            serial.attribute(null, "state", value);

            String strUnit = info.getStrUnit();
            strUnit = strUnit == null ? "" : strUnit;
            serial.attribute(null, "unit", strUnit);

            String strMinValue = info.getStrMinValue();
            strMinValue = strMinValue == null ? "" : strMinValue;
            serial.attribute(null, "min", strMinValue);

            String strMaxValue = info.getStrMaxValue();
            strMaxValue = strMaxValue == null ? "" : strMaxValue;
            serial.attribute(null, "max", strMaxValue);

            serial.endTag("", "FREEZE_FRAME_DS_ITEM");
        }

        serial.endTag("", "FREEZE_FRAME");
        serial.endDocument();
        out.flush();
        } finally {
            // Closes on both paths; on failure the partial file stays and the exception reaches
            // the caller.
            out.close();//关闭流
        }
    }

}
