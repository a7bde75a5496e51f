/*
 * Builds a Menu tree from a menu XML file and translates caption IDs through the string tables
 * passed to the constructor. parseMenu creates the root from the root element and handles each
 * top-level menu element. For each one it reads the attributes, moves to the next tag, and hands
 * the parser to parseChildMenus, which reads nested menus recursively up to the matching end tag.
 * Both methods then filter each item by its project_show and project_hide attributes against
 * DiagnosticStorage.currentVehicleType before adding it to the parent's list. The parser is shared
 * through the recursion, so each call must leave it on the end tag of the menu it was given.
 */
package com.yx.corelib.xmlio;

import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.util.PathUtils;
import com.yx.corelib.xml.model.Menu;
import com.yx.corelib.xml.model.StrTable;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MenuXmlParser {
    private Menu parentMenu;
    /**
     * Both methods use these tables for caption lookups through StrTableLoader.translate.
     */
    private Map<String, StrTable> strTables;

    public MenuXmlParser(Map<String, StrTable> strTable) {
        this.strTables = strTable;
    }

    /**
     * 解析menu xml文件，返回menu
     */
    public Menu parseMenu(String screenPath) {
        Menu rootMenu = null;
        // An empty path returns null without touching the file system.
        if (screenPath == "" || screenPath.length() <= 0) {
            return null;
        }

        // Top-level items collect in this list, which is the list passed to the root's setChilds
        // when the root tag is seen.
        List<Menu> menuList = new ArrayList<>();
        FileInputStream inputStream = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            inputStream = new FileInputStream(screenPath);
            parser.setInput(inputStream, "UTF-8");

            // 获取文件的开始标签
            int event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                try {
                    String s = parser.getName();
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            if ("root".equals(s)) {
                                rootMenu = new Menu();
                                rootMenu.setStyle(parser.getAttributeValue(null, "style"));
                                rootMenu.setChilds(menuList);
                            } else if ("menu".equals(s)) {
                                Menu item = new Menu();

                                if (this.parentMenu != null) {
                                    item.setParent(this.parentMenu);
                                }

                                item.setStyle(parser.getAttributeValue(null, "style"));
                                item.setCaptionID(parser.getAttributeValue(null, "caption"));
                                // The raw caption attribute is kept as the caption ID, next to its
                                // translated text.
                                item.setCaption(StrTableLoader.translate(strTables, parser.getAttributeValue(null, "caption")));
                                item.setPath(parser.getAttributeValue(null, "path"));
                                item.setSystemActive(ParseUtils.parseBooleanDefaultTrue(parser.getAttributeValue(null, "system_activate")));
                                item.setSelfDiagnosis(ParseUtils.parseBoolean(parser.getAttributeValue(null, "self_diagnosis")));

                                item.setIcon(parser.getAttributeValue(null, "icon"));
                                item.setGuide(parser.getAttributeValue(null, "guide"));
                                item.setID(parser.getAttributeValue(null, "ID"));
                                item.setType(parser.getAttributeValue(null, "type"));
                                item.setBkcolor(parser.getAttributeValue(null, "bkcolor"));
                                item.setPressbkcolor(parser.getAttributeValue(null, "hotbkcolor"));
                                item.setTvcolor(parser.getAttributeValue(null, "tvcolor"));
                                item.setPath1(parser.getAttributeValue(null, "path1"));
                                item.setDiagnosisLabelId(parser.getAttributeValue(null, "diagnosis_label_id"));
                                item.setDiagnosisLabelName(parser.getAttributeValue(null, "diagnosis_label_name"));

                                String projectHide = parser.getAttributeValue(null, "project_hide");
                                String projectShow = parser.getAttributeValue(null, "project_show");

                                // nextTag moves either to the first child menu's start tag or to
                                // this item's own end tag. parseChildMenus starts from that event
                                // and returns with the parser on this item's end tag, so the
                                // next() at the end of the loop steps past it.
                                event = parser.nextTag();
                                parseChildMenus(item, parser);
                                boolean bAdd = true;
                                // With project_show, the item is kept only if the current vehicle
                                // type matches it; otherwise break skips the remaining steps. With
                                // only project_hide, the item is kept only if the type does not
                                // match. With neither attribute, the item is always kept. An item
                                // kept by project_show is not added a second time, because the
                                // project_hide branch only adds when project_show is null.
                                if (projectShow != null) {
                                    bAdd = PathUtils.matchesProject(DiagnosticStorage.currentVehicleType,
                                            projectShow);
                                    if (!bAdd)
                                        break;
                                    menuList.add(item);
                                }

                                if (projectHide != null) {
                                    bAdd = PathUtils.matchesProject(DiagnosticStorage.currentVehicleType,
                                            projectHide);

                                    if (!bAdd && projectShow == null)
                                        menuList.add(item);
                                }

                                if (projectShow == null && projectHide == null) {
                                    menuList.add(item);
                                }
                            }
                            break;
                    }

                    event = parser.next();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // An I/O error returns the tree built so far.
                    return rootMenu;
                } catch (IOException e) {
                    e.printStackTrace();
                    return rootMenu;
                }
            }
        } catch (XmlPullParserException e) {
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
        // Null if the file cannot be opened or contains no root element.
        return rootMenu;
    }

    // 递归解析，查找子标签
    protected void parseChildMenus(Menu parenxtMenu, XmlPullParser parser) {
        try {
            // menuLevel is raised only when an item's filter steps finish without a break. It
            // separates the end tag of a menu that has kept children (above 0) from an end tag
            // where no child was kept (0).
            int menuLevel = 0;
            List<Menu> chlidList = new ArrayList<>();
            // Trace for <menu A><menu B/></menu>: the call for A starts on B's start tag, builds B
            // and recurses. The call for B starts on B's end tag with menuLevel 0 and returns. B
            // passes the filters and menuLevel becomes 1. next() then reaches A's end tag, and A
            // receives [B].
            int event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                try {

                    String s = parser.getName();
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            if ("menu".equals(s)) {
                                Menu item = new Menu();
                                item.setParent(parenxtMenu);
                                item.setStyle(parser.getAttributeValue(null, "style"));
                                item.setType(parser.getAttributeValue(null, "type"));
                                item.setCaptionID(parser.getAttributeValue(null, "caption"));
                                item.setIcon(parser.getAttributeValue(null, "icon"));
                                item.setCaption(StrTableLoader.translate(strTables, parser.getAttributeValue(null, "caption")));
                                item.setPath(parser.getAttributeValue(null, "path"));
                                item.setSystemActive(ParseUtils.parseBooleanDefaultTrue(parser.getAttributeValue(null, "system_activate")));
                                item.setSelfDiagnosis(ParseUtils.parseBoolean(parser.getAttributeValue(null, "self_diagnosis")));

                                String projectHide = parser.getAttributeValue(null, "project_hide");
                                String projectShow = parser.getAttributeValue(null, "project_show");

                                // The recursive call leaves the parser on this child's end tag.
                                // The next() below steps past it, so that tag is not read as the
                                // parent's end tag.
                                event = parser.nextTag();
                                parseChildMenus(item, parser);
                                boolean bAdd = true;
                                // The show and hide rules match parseMenu, with one difference: a
                                // matching project_hide breaks out even after a matching
                                // project_show has added the item, and this also leaves menuLevel
                                // unchanged.
                                if (projectShow != null) {
                                    bAdd = PathUtils.matchesProject(DiagnosticStorage.currentVehicleType,
                                            projectShow);
                                    if (!bAdd)
                                        break;
                                    chlidList.add(item);
                                }

                                if (projectHide != null) {
                                    bAdd = PathUtils.matchesProject(DiagnosticStorage.currentVehicleType,
                                            projectHide);

                                    if (bAdd)
                                        break;
                                    if (projectShow == null)
                                        chlidList.add(item);
                                }

                                if (projectShow == null && projectHide == null) {
                                    chlidList.add(item);
                                }

                                menuLevel++;
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            if ("menu".equals(s)) {
                                if (menuLevel > 0) {
                                    // At an END_TAG event, XmlPullParser reports an attribute
                                    // count of -1. This test therefore holds, and the collected
                                    // children are attached to the parent.
                                    if (parser.getAttributeCount() <= 0) {
                                        parenxtMenu.setChilds(chlidList);
                                        return;
                                    }
                                } else {
                                    // No child was kept in this call, so it returns and leaves the
                                    // parent's children unset.
                                    return;
                                }
                            }
                            break;
                    }

                    event = parser.next();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        } catch (XmlPullParserException e) {
            // A parse error ends this level without attaching the children collected here.
            e.printStackTrace();
        }
    }

}
