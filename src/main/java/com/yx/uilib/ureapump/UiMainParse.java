/*
 * Reads UI_Main.xml from the given directory with a pull parser and fills the static binding
 * tables in MainUiConfig: button, input, ctrl, ds and DTC bindings, ItemFunction-to-function pairs
 * and the init function. Wrapper tags set INDEX, and each later item tag is decoded according to
 * that section. Input items also hold nested select and control elements. parserSelectControl and
 * parserControl read these from the same parser, stepping with nextTag until the enclosing end
 * tag, and leave the parser on that end tag so the main loop's next() resumes just after it.
 * Captions, gears, units and text defaults pass through StrTableLoader.translate with the string
 * tables given to the constructor.
 */
package com.yx.uilib.ureapump;

import android.content.res.XmlResourceParser;

import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.xmlio.StrTableLoader;
import com.yx.corelib.xml.model.StrTable;
import com.yx.uilib.ureapump.bean.ButtonBindInfo;
import com.yx.uilib.ureapump.bean.Control;
import com.yx.uilib.ureapump.bean.CtrlBindInfo;
import com.yx.uilib.ureapump.bean.DSBindInfo;
import com.yx.uilib.ureapump.bean.DTCBindInfo;
import com.yx.uilib.ureapump.bean.InputBindInfo;
import com.yx.uilib.ureapump.bean.SelectControl;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class UiMainParse {

    /**
     * Section selector set by the wrapper tags: 0 button, 1 input, 2 ctrl, 3 ds, 4 functionItem, 5
     * dtc. It starts at 0, so an item tag seen before any wrapper is read as a button binding. End
     * tags never reset it, so it keeps its value between item tags and across separate parseUIMain
     * calls on the same instance.
     */
    public int INDEX;
    /**
     * String tables keyed by name, passed to every StrTableLoader.translate call in this class.
     */
    private Map<String, StrTable> mapStrTable;

    public UiMainParse(Map<String, StrTable> mapStrTable) {
        this.mapStrTable = mapStrTable;
    }

    // 解析控制集
    private List<Control> parserControl(XmlPullParser xmlPullParser,
                                        String parentTag) {
        // Starts on the parser's current event, which is the select start tag when
        // parserSelectControl calls it. Each later control start tag becomes one Control in
        // document order. Returns as soon as the end tag named parentTag is reached, and does not
        // step past it, so the caller's next step moves beyond that end tag.
        List<Control> controls = new ArrayList<Control>();
        int type;
        boolean isFinished = false;

        try {
            type = xmlPullParser.getEventType();

            // The loop ends at end of document, at the parentTag end tag, or on an exception
            // caught below; in each case the list collected so far is returned.
            while (type != XmlResourceParser.END_DOCUMENT && !isFinished) {
                try {
                    String name = xmlPullParser.getName();
                    switch (type) {
                        case XmlResourceParser.START_TAG:
                            // Start tags with other names are passed over without reading their
                            // attributes.
                            if ("control".equals(name)) {
                                Control control = new Control();
                                control.setID(xmlPullParser.getAttributeValue(
                                        null, "ID"));
                                String conType = xmlPullParser
                                        .getAttributeValue(null, "type");
                                // The flag is true only when type is exactly "number". A missing
                                // type attribute gives false.
                                control.setNumber(conType != null
                                        && "number".equals(conType));
                                String gear = xmlPullParser.getAttributeValue(
                                        null, "gear");
                                // For non-number controls the comma list is translated item by
                                // item and rejoined. For example, gear "a,b" becomes
                                // translate("a") + "," + translate("b"). Number controls keep the
                                // raw gear text, and a null gear stays null.
                                if (gear != null && !control.isNumber()) {
                                    StringBuffer sbf = new StringBuffer();
                                    // String.split drops trailing empty pieces, so "a,b," yields
                                    // two entries and the rejoined text has no trailing comma.
                                    String[] strGear = gear.split(",");
                                    for (int i = 0; i < strGear.length; i++) {
                                        String strTmp = strGear[i];
                                        strGear[i] = StrTableLoader.translate(
                                                mapStrTable, strTmp);
                                    }
                                    for (int i = 0; i < strGear.length; i++) {
                                        String strTmp = strGear[i];
                                        sbf.append(strTmp);
                                        if (i != strGear.length - 1) {
                                            sbf.append(",");
                                        }
                                    }
                                    gear = sbf.toString();
                                }
                                control.setGear(gear);
                                // The default value is stored untranslated here, even for
                                // non-number controls, unlike input items in parseUIMain.
                                control.setDefalut(xmlPullParser
                                        .getAttributeValue(null, "default"));
                                control.setGearRange(xmlPullParser
                                        .getAttributeValue(null, "GearRange"));
                                control.setDisable(ParseUtils
                                        .parseBooleanAlt(xmlPullParser
                                                .getAttributeValue(null,
                                                        "disable")));
                                controls.add(control);
                            }
                            break;
                        case XmlResourceParser.END_TAG:
                            // End tags of control elements are ignored, and so is any other end
                            // tag except parentTag. Only parentTag stops the walk.
                            if (!"control".equals(name)) {
                                if (parentTag.equals(name)) {
                                    isFinished = true;
                                }
                            }
                            break;

                        default:
                            break;
                    }
                    // Once finished, the parser is not advanced, so the parentTag end tag stays
                    // the current event for the caller.
                    if (!isFinished) {
                        // nextTag skips whitespace-only text. It throws XmlPullParserException on
                        // any other text or non-tag event, which lands in the outer catch and ends
                        // the walk.
                        type = xmlPullParser.nextTag();
                    }
                } catch (NumberFormatException e) {
                    // A NumberFormatException or IOException ends parsing early and returns the
                    // controls gathered up to that point.
                    e.printStackTrace();
                    return controls;
                } catch (IOException e) {
                    e.printStackTrace();
                    return controls;
                }
            }
        } catch (XmlPullParserException e) {
            // A parse error also leaves the partial list as the result. The caller cannot tell it
            // apart from a complete one.
            e.printStackTrace();
        }

        return controls;
    }

    // 解析控件组
    private List<SelectControl> parserSelectControl(
            XmlPullParser xmlPullParser, String parentTag,
            Map<String, StrTable> mapStrTable) {
        // Works like parserControl one level up: each select start tag becomes a SelectControl,
        // and the walk stops on the parentTag end tag without advancing. The mapStrTable parameter
        // hides the field, and the only caller passes the field itself.
        List<SelectControl> selectControls = new ArrayList<SelectControl>();

        int type;
        boolean isFinished = false;

        try {
            type = xmlPullParser.getEventType();

            while (type != XmlResourceParser.END_DOCUMENT && !isFinished) {
                try {
                    String name = xmlPullParser.getName();
                    switch (type) {
                        case XmlResourceParser.START_TAG:
                            if ("select".equals(name)) {
                                SelectControl selectControl = new SelectControl();
                                // Value, image path and caption are all translated through the
                                // string tables.
                                selectControl.setValue(StrTableLoader.translate(
                                        mapStrTable,
                                        xmlPullParser.getAttributeValue(null,
                                                "value")));
                                selectControl.setImgPath(StrTableLoader
                                        .translate(
                                                mapStrTable,
                                                xmlPullParser
                                                        .getAttributeValue(
                                                                null, "image")));
                                selectControl
                                        .setCaption(StrTableLoader.translate(
                                                mapStrTable,
                                                xmlPullParser.getAttributeValue(
                                                        null, "caption")));
                                // parserControl moves the shared parser up to this select's end
                                // tag, so every attribute of the select must be read before this
                                // call. On return the parser sits on the select end tag, which the
                                // nextTag below steps over.
                                selectControl
                                        .setControlList(parserControl(
                                                xmlPullParser, "select"));
                                selectControls.add(selectControl);
                            }
                            break;
                        case XmlResourceParser.END_TAG:
                            // A select end tag is not a stop condition. Only parentTag ("item"
                            // when called from parseUIMain) ends the walk, with the parser left on
                            // that item's end tag.
                            if (!"select".equals(name)) {
                                if (parentTag.equals(name)) {
                                    isFinished = true;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    if (!isFinished) {
                        // When called from parseUIMain, the first pass is on the item start tag.
                        // Since that is not a select, the first real work is this nextTag.
                        type = xmlPullParser.nextTag();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return selectControls;
                } catch (IOException e) {
                    e.printStackTrace();
                    return selectControls;
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        return selectControls;
    }

    // 解析主界面入口文件
    public void parseUIMain(String UIMainPath) {
        // The parser reads the path returned by FileUtil.copyToTempXml, not UI_Main.xml directly.
        // The finally block passes both paths to FileUtil.deleteIfNameChanged.
        String tempXml = FileUtil.copyToTempXml(UIMainPath + "/UI_Main.xml");
        FileInputStream fis = null;
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance()
                    .newPullParser();
            fis = new FileInputStream(tempXml);
            // The stream is decoded as UTF-8 regardless of any encoding declared in the file.
            parser.setInput(fis, "UTF-8");

            int eventType = parser.getEventType();
            // This loop steps with next(), so text and other events pass through. getName is null
            // for text, and the switch only acts on START_TAG.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                try {
                    String tagName = parser.getName();
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            // The wrapper tags only switch INDEX. Their attributes are not read.
                            if ("button_bind_info".equals(tagName)) {
                                INDEX = 0;
                            } else if ("input_bind_info".equals(tagName)) {
                                INDEX = 1;
                            } else if ("ctrl_bind_info".equals(tagName)) {
                                INDEX = 2;
                            } else if ("ds_bind_info".equals(tagName)) {
                                INDEX = 3;
                            } else if ("functionItem".equals(tagName)) {
                                INDEX = 4;
                            } else if ("dtc_bind_info".equals(tagName)) {
                                INDEX = 5;
                            } else if ("main_init".equals(tagName)) {
                                // 初始化调用功能
                                MainUiConfig.initFucntion = parser
                                        .getAttributeValue(null, "function");

                            } else if ("item".equals(tagName)) {
                                // Decoding depends only on INDEX, not on the item's parent tag. An
                                // INDEX value outside 0–5 cannot occur, because only the branches
                                // above assign it.
                                switch (INDEX) {
                                    case 0:
                                        // Button items carry ID, translated caption, function and
                                        // the showDisable flag, and are stored under their ID
                                        // attribute.
                                        ButtonBindInfo buttonBindInfo = new ButtonBindInfo(
                                                parser.getAttributeValue(
                                                        null, "ID"),
                                                StrTableLoader
                                                        .translate(
                                                                mapStrTable,
                                                                parser.getAttributeValue(
                                                                        null,
                                                                        "caption")),
                                                parser.getAttributeValue(
                                                        null, "function"),
                                                ParseUtils
                                                        .parseBooleanAlt(parser
                                                                .getAttributeValue(
                                                                        null,
                                                                        "showDisable")));
                                        MainUiConfig.buttonBindInfoMAP.put(
                                                parser.getAttributeValue(
                                                        null, "ID"),
                                                buttonBindInfo);
                                        break;
                                    case 1:
                                        // Input items are the only kind with nested select and
                                        // control children, so they are the only ones that descend
                                        // into the helper parsers.
                                        InputBindInfo inputBindInfo = new InputBindInfo();
                                        inputBindInfo.setID(parser
                                                .getAttributeValue(null,
                                                        "ID"));
                                        inputBindInfo.setCaption(StrTableLoader
                                                .translate(
                                                        mapStrTable,
                                                        parser.getAttributeValue(
                                                                null,
                                                                "caption")));
                                        String strType = parser
                                                .getAttributeValue(null,
                                                        "type");
                                        // As with controls, number mode is on only for type
                                        // exactly "number".
                                        inputBindInfo.setNumber(strType != null
                                                && "number".equals(strType));
                                        String gear = parser
                                                .getAttributeValue(null,
                                                        "gear");
                                        // The gear list is translated piece by piece only for
                                        // non-number inputs. For example, "low,high" becomes the
                                        // two translated strings joined by a comma.
                                        if (gear != null
                                                && !inputBindInfo
                                                .isNumber()) {
                                            StringBuffer sbf = new StringBuffer();
                                            String[] strGear = gear
                                                    .split(",");
                                            for (int i = 0; i < strGear.length; i++) {
                                                String strTmp = strGear[i];
                                                strGear[i] = StrTableLoader
                                                        .translate(
                                                                mapStrTable,
                                                                strTmp);
                                            }
                                            for (int i = 0; i < strGear.length; i++) {
                                                String strTmp = strGear[i];
                                                sbf.append(strTmp);
                                                if (i != strGear.length - 1) {
                                                    sbf.append(",");
                                                }
                                            }
                                            gear = sbf.toString();
                                        }
                                        inputBindInfo.setGear(gear);
                                        inputBindInfo
                                                .setUnit(StrTableLoader
                                                        .translate(
                                                                mapStrTable,
                                                                parser.getAttributeValue(
                                                                        null,
                                                                        "unit")));
                                        inputBindInfo
                                                .setGearRange(parser.getAttributeValue(
                                                        null, "GearRange"));
                                        // Number inputs keep the raw default, so a numeric default
                                        // such as "5" is not run through translation. Text inputs
                                        // get a translated default.
                                        if (inputBindInfo.isNumber()) {
                                            inputBindInfo.setDefalut(parser.getAttributeValue(
                                                    null, "default"));
                                        } else {
                                            inputBindInfo.setDefalut(StrTableLoader
                                                    .translate(
                                                            mapStrTable,
                                                            parser.getAttributeValue(
                                                                    null,
                                                                    "default")));
                                        }
                                        // This call moves the parser off the item start tag,
                                        // through its select children, and onto the item end tag.
                                        // Any attribute read must come before it.
                                        inputBindInfo
                                                .setSelectControlList(parserSelectControl(
                                                        parser, "item",
                                                        mapStrTable));
                                        // The key comes from the bean, not from the parser,
                                        // because the parser is no longer on the item start tag at
                                        // this point.
                                        MainUiConfig.inputBindInfoMAP.put(
                                                inputBindInfo.getID(),
                                                inputBindInfo);
                                        break;
                                    case 2:
                                        // Ctrl items keep image, select_model and function as raw
                                        // text. Only the caption is translated.
                                        CtrlBindInfo ctrlBindInfo = new CtrlBindInfo();
                                        ctrlBindInfo.setID(parser
                                                .getAttributeValue(null,
                                                        "ID"));
                                        ctrlBindInfo.setImage(parser
                                                .getAttributeValue(null,
                                                        "image"));
                                        ctrlBindInfo.setCaption(StrTableLoader
                                                .translate(
                                                        mapStrTable,
                                                        parser.getAttributeValue(
                                                                null,
                                                                "caption")));
                                        ctrlBindInfo
                                                .setSelect_model(parser
                                                        .getAttributeValue(
                                                                null,
                                                                "select_model"));
                                        ctrlBindInfo.setFunction(parser
                                                .getAttributeValue(null,
                                                        "function"));
                                        MainUiConfig.CTRLBindInfoMAP.put(
                                                parser.getAttributeValue(
                                                        null, "ID"),
                                                ctrlBindInfo);
                                        break;

                                    case 3:
                                        // Ds items map an ID to a ds_id, both untranslated.
                                        DSBindInfo dsBindInfo = new DSBindInfo();
                                        dsBindInfo.setID(parser
                                                .getAttributeValue(null,
                                                        "ID"));
                                        dsBindInfo.setDs_id(parser
                                                .getAttributeValue(null,
                                                        "ds_id"));
                                        MainUiConfig.DSBindInfoMAP.put(
                                                parser.getAttributeValue(
                                                        null, "ID"),
                                                dsBindInfo);
                                        break;
                                    case 4:
                                        // functionItem entries map the ItemFunction attribute
                                        // directly to a function name, with no bean.
                                        MainUiConfig.ItemFunctionMap
                                                .put(parser
                                                                .getAttributeValue(
                                                                        null,
                                                                        "ItemFunction"),
                                                        parser.getAttributeValue(
                                                                null,
                                                                "function"));
                                        break;
                                    case 5:
                                        // DTC items are keyed by code. RealTimeStateCtrlAdapter
                                        // looks up this table by a status entry's DTC code to find
                                        // the guide_file to open.
                                        DTCBindInfo dtcBindInfo = new DTCBindInfo();
                                        dtcBindInfo
                                                .setCode(parser
                                                        .getAttributeValue(
                                                                null, "code"));
                                        dtcBindInfo
                                                .setGuide_file(parser
                                                        .getAttributeValue(
                                                                null,
                                                                "guide_file"));

                                        MainUiConfig.DTCBindInfoMAP.put(parser
                                                        .getAttributeValue(null,
                                                                "code"),
                                                dtcBindInfo);

                                        break;
                                }
                            }
                            break;
                    }
                    // After an input item this step moves past the item end tag on which
                    // parserSelectControl stopped.
                    eventType = parser.next();
                } catch (Exception e) {
                    // Any exception during the walk stops the whole parse. The MainUiConfig tables
                    // keep every entry added before the failure.
                    e.printStackTrace();
                    break;
                }
            }
        } catch (XmlPullParserException e) {
            // Parser creation and setInput failures, and a missing temp file, end up here; nothing
            // is added to the tables in those cases.
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // fis is still null if the file could not be opened, so close is attempted only when a
            // stream exists.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs on every exit path, including after parse errors.
            FileUtil.deleteIfNameChanged(tempXml, UIMainPath + "/UI_Main.xml");
        }
    }
}
