/*
 * Saves, per ECU ID, the list of checked controls (control ID and text) as XML, and reads such a
 * file back into a map. writeEcuConfigs writes a root ecu_configs element that holds one
 * ecu_config per map entry, each with its control children. parseEcuConfigs walks the same
 * structure with a pull parser and rebuilds the map, keyed by each ecu_config's ID attribute. The
 * two methods share no state; they only have to agree on element and attribute names.
 */
package com.yx.corelib.xmlio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Xml;

import com.yx.corelib.model.EcuSaveConfigBean;
import com.yx.corelib.model.FileBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * 根据ECU页面的选择存储勾选的控件的id和文本
 */
@SuppressLint("SimpleDateFormat")
public class EcuConfigXml {

    /**
     * Returns null when the file cannot be opened or has no ecu_configs element, because the map
     * is only created at that start tag. After a parse or I/O error part way through, it still
     * returns the groups whose end tags were already reached.
     */
    public static Map<String, List<EcuSaveConfigBean>> parseEcuConfigs(FileBean fileBean){
        Map<String, List<EcuSaveConfigBean>> ecuConfigMap = null;
        FileInputStream fis = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            fis = new FileInputStream(fileBean.getFilePath());
            parser.setInput(fis, "UTF-8");
            int event = parser.getEventType();
            // ID and ecuSaveConfigBeanList hold the ecu_config that is currently open. Each
            // control start tag appends to that list, so control elements must be nested inside an
            // ecu_config.
            String ID =null;
            List<EcuSaveConfigBean> ecuSaveConfigBeanList =null;
            // next also reports text between tags; the switch ignores those events.
            while (event!=XmlPullParser.END_DOCUMENT){
                String tagName = parser.getName();
                switch (event){
                    case XmlPullParser.START_TAG:
                        if ("ecu_configs".equals(tagName)){
                            ecuConfigMap = new HashMap<>();
                        }
                        if ("ecu_config".equals(tagName)){
                            ecuSaveConfigBeanList = new ArrayList<>();
                            // A missing ID attribute gives a null key for this group.
                            ID = parser.getAttributeValue(null,"ID");
                        }
                        if ("control".equals(tagName)){
                            EcuSaveConfigBean ecuSaveConfigBean = new EcuSaveConfigBean();
                            String controlid = parser.getAttributeValue(null,"ID");
                            ecuSaveConfigBean.setControlid(controlid);
                            String ccontrotext = parser.getAttributeValue(null,"text");
                            ecuSaveConfigBean.setCcontrotext(ccontrotext);
                            ecuSaveConfigBeanList.add(ecuSaveConfigBean);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("ecu_configs".equals(tagName)){
                        }
                        if ("ecu_config".equals(tagName)){
                            // A group is stored only when its end tag is reached. A later
                            // ecu_config with the same ID replaces the earlier list in the map.
                            ecuConfigMap.put(ID,ecuSaveConfigBeanList);
                        }
                        if ("control".equals(tagName)){

                        }
                        break;
                }
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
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

        return ecuConfigMap;
    }

    /**
     * 存储ECU页面勾选的控件，文件名为filename+"_"+时间+".xml"
     */
    public static void writeEcuConfigs(Context context, String filename, Map<String, List<EcuSaveConfigBean>> ecuConfigMap) throws IOException {
        // The pattern produces a 15-character stamp of date digits, an underscore and time digits,
        // so saves in different seconds get different files. Two saves with the same filename in
        // the same second write to one file, because FileOutputStream truncates an existing file.
        String format = "yyyyMMdd_HHmmss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        String timeStr = simpleDateFormat.format(new Date());

        // filename is the whole path prefix. For example, filename "cfg/ecu" gives "cfg/ecu_",
        // then the stamp, then ".xml".
        File ecufile = new File(filename + "_" + timeStr + ".xml");
        FileOutputStream fos = new FileOutputStream(ecufile);
        XmlSerializer xs = Xml.newSerializer();
        xs.setOutput(fos, "UTF-8");
        // Declares UTF-8 and standalone, which matches the encoding parseEcuConfigs reads with.
        xs.startDocument("UTF-8", true);
        xs.startTag(null, "ecu_configs");
        // Entries are written in the map's iteration order. A HashMap, which is what
        // parseEcuConfigs builds, gives no fixed order.
        for (Map.Entry<String, List<EcuSaveConfigBean>> entry : ecuConfigMap.entrySet()) {
            String ecuId = entry.getKey();
            List<EcuSaveConfigBean> configBeans = entry.getValue();
            xs.startTag(null, "ecu_config");
            xs.attribute(null, "ID", ecuId);

            for (EcuSaveConfigBean ecuSaveConfigBean : configBeans) {
                xs.startTag(null, "control");
                // parseEcuConfigs reads these back under the same ID and text attribute names, so
                // both sides must change together.
                xs.attribute(null, "ID", ecuSaveConfigBean.getControlid());
                xs.attribute(null, "text", ecuSaveConfigBean.getCcontrotext());
                xs.endTag(null, "control");
            }
            xs.endTag(null, "ecu_config");
        }
        xs.endTag(null, "ecu_configs");
        xs.endDocument();
        // endDocument closes any open tags and flushes the serializer's output into fos before the
        // stream itself is flushed and closed.
        fos.flush();
        fos.close();
    }
}
