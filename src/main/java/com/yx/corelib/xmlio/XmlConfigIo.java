/*
 * Saves an AxisGroup to an XML file and loads one back, reading with the XML pull parser and
 * writing with XmlSerializer. saveConfig writes a root element with a flash_file attribute and the
 * groups hand_manage, other_manage and dtc_manage, each holding parameter elements, and
 * parseConfig maps those groups to the X, Y and Z axes of a new AxisGroup. Element and attribute
 * names often differ from the model's getters; the write helpers and the parse code use the same
 * pairs, so a saved file reads back into the same fields. parseConfig reads each parameter's
 * children itself, passing axis attributes to parseAxis and value blocks to parseItems or
 * parseSubItems. On reading it also derives show values, data types, value types and display
 * limits, none of which are written back.
 */
package com.yx.corelib.xmlio;

import android.text.TextUtils;

import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.LongConverter;
import com.yx.corelib.xml.model.AxisFormat;
import com.yx.corelib.xml.model.AxisGroup;
import com.yx.corelib.xml.model.AxisRange;
import com.yx.corelib.xml.model.CellItem;
import com.yx.corelib.xml.model.DisplaySpec;
import com.yx.corelib.xml.model.ItemGroup;
import com.yx.corelib.xml.model.ReportItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class XmlConfigIo {

    /**
     * Writes one axis as an empty element. Its fields go out under other names: code as name, name
     * as name_e, pattern as sign, prefix as element_count and suffix as min_resolution, while unit
     * keeps its name. parseAxis reads the same pairs back, so the two must change together. Errors
     * are printed and not passed on.
     */
    private static void writeAxis(String p_Tag, AxisFormat axisFormat, XmlSerializer serializer) {
        try {
            serializer.startTag(null, p_Tag);

            String iValue = axisFormat.getCode();
            serializer.attribute(null, "name", iValue);

            iValue = axisFormat.getName();
            serializer.attribute(null, "name_e", iValue);

            iValue = axisFormat.getUnit();
            serializer.attribute(null, "unit", iValue);

            iValue = axisFormat.getPattern();
            serializer.attribute(null, "sign", iValue);

            iValue = axisFormat.getPrefix();
            serializer.attribute(null, "element_count", iValue);

            iValue = axisFormat.getSuffix();
            serializer.attribute(null, "min_resolution", iValue);

            serializer.endTag(null, p_Tag);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes a list of cells as item elements inside p_Tag. Only axis_z_value nests one sub_item
     * element per sub-cell under each item and leaves the item itself without attributes. The
     * other tags put select, modify, an optional originalValue and value straight on the item. A
     * null list still writes the empty wrapper element, which parseItems or parseSubItems reads
     * back as an empty list.
     */
    private static void writeValueList(String p_Tag, List<CellItem> dataList, XmlSerializer serializer) {
        try {
            boolean isSubItem = p_Tag.equals("axis_z_value");

            serializer.startTag(null, p_Tag);
            if (dataList != null) {
                for (CellItem dataItem : dataList) {
                    serializer.startTag(null, "item");
                    if (isSubItem) {
                        List<CellItem> subItems = dataItem.getSubItems();
                        if (subItems != null) {
                            for (CellItem iFormat : subItems) {
                                serializer.startTag(null, "sub_item");

                                // Concatenating with an empty string turns the select value into
                                // text whatever its type.
                                String text = "" + iFormat.getSelect();
                                serializer.attribute("", "select", text);

                                text = iFormat.getModifiedFlag();
                                serializer.attribute("", "modify", text);

                                text = iFormat.getValue();
                                serializer.attribute("", "value", text);

                                // originalValue is written only when present. A missing attribute
                                // is read back as null, so the cell gets the same null after
                                // reloading.
                                if(iFormat.getOriginalValue() != null)
                                {
                                    text = iFormat.getOriginalValue();
                                    serializer.attribute("", "originalValue", text);
                                }

                                serializer.endTag(null, "sub_item");
                            }
                        }
                    } else {
                        String text = "" + dataItem.getSelect();
                        serializer.attribute("", "select", text);

                        text = dataItem.getModifiedFlag();
                        serializer.attribute("", "modify", text);

                        if(dataItem.getOriginalValue() != null)
                        {
                            text = dataItem.getOriginalValue();
                            serializer.attribute("", "originalValue", text);
                        }

                        text = dataItem.getValue();
                        serializer.attribute("", "value", text);
                    }
                    serializer.endTag(null, "item");
                }
            }
            serializer.endTag(null, p_Tag);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes one group of parameters. Within each parameter the children go out in a fixed order:
     * id, the text fields, the three axes, default_info, final_info, then the three value lists.
     * parseConfig depends on part of that order: it reads the axis format when it reaches a value
     * list and the data_type when it reaches default_info, so both of those must come first.
     */
    private static void writeParamGroup(String p_tag, ItemGroup group, XmlSerializer serializer) {
        try {
            serializer.startTag(null, p_tag);

            List<ReportItem> iFormatList = group.getItems();
            for (ReportItem iFormat : iFormatList) {
                serializer.startTag(null, "parameter");

                String attrText = iFormat.getCode();
                serializer.attribute("", "id", attrText);

                // Text fields map as caption to name, value to name_e, label to title, dataRef to
                // description, colKey to description_e, axis to data_type and defaultText to
                // z_status, and parseConfig reverses the same pairs.
                writeTextTag("name", iFormat.getCaption(), serializer);
                writeTextTag("name_e", iFormat.getValue(), serializer);
                writeTextTag("title", iFormat.getLabel(), serializer);
                writeTextTag("description", iFormat.getDataRef(), serializer);
                writeTextTag("description_e", iFormat.getColKey(), serializer);
                writeTextTag("data_type", iFormat.getAxis(), serializer);
                writeTextTag("z_status", iFormat.getDefaultText(), serializer);

                writeAxis("axis_x", iFormat.getXFormat(), serializer);
                writeAxis("axis_y", iFormat.getYFormat(), serializer);
                writeAxis("axis_z", iFormat.getZFormat(), serializer);

                // default_info carries name as sign and label as value, and format and unit go out
                // as value_level1 and value_level2 only when set. Its min, max and step are not
                // written; parseConfig rebuilds them from these attributes.
                DisplaySpec defaultInfo = iFormat.getDisplaySpec();
                serializer.startTag(null, "default_info");

                String text = defaultInfo.getName();
                serializer.attribute("", "sign", text);

                text = defaultInfo.getLabel();
                serializer.attribute("", "value", text);

                if (defaultInfo.getFormat() != null) {
                    text = defaultInfo.getFormat();
                    serializer.attribute("", "value_level1", text);
                }
                if (defaultInfo.getUnit() != null) {
                    text = defaultInfo.getUnit();
                    serializer.attribute("", "value_level2", text);
                }

                serializer.endTag(null, "default_info");

                // final_info stores min as valid, max as max and step as value; parseConfig reads
                // the same three names back.
                AxisRange finalInfo = iFormat.getRangeSpec();
                serializer.startTag(null, "final_info");

                text = finalInfo.getMin();
                serializer.attribute("", "valid", text);

                text = finalInfo.getMax();
                serializer.attribute("", "max", text);

                text = finalInfo.getStep();
                serializer.attribute("", "value", text);

                serializer.endTag(null, "final_info");

                writeValueList("axis_x_value", iFormat.getXCells(), serializer);
                writeValueList("axis_y_value", iFormat.getYCells(), serializer);
                writeValueList("axis_z_value", iFormat.getZCells(), serializer);

                serializer.endTag(null, "parameter");
            }

            serializer.endTag(null, p_tag);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void writeTextTag(String p_Tag, String text, XmlSerializer serializer) {
        // A null text leaves the element out, so parseConfig leaves its field null again.
        if (text == null) return;
        try {
            serializer.startTag(null, p_Tag);
            serializer.text(text);
            serializer.endTag(null, p_Tag);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Formats a raw value by pattern. For "%d", the value changes only when the unit is "U". For
     * "%X", the value is parsed as a double and printed as a hex float, so "255" becomes
     * "0x1.fep7". An empty pattern leaves the value as it is.
     */
    public static String formatValue(String f_Value,String PatternGroup,String Unit){
        // PatternGroup must not be null. Unit is read only on the %d branch, so it may be null for
        // any other pattern. On that branch, Integer.valueOf throws NumberFormatException for a
        // value such as "1.5".
        if(PatternGroup.equalsIgnoreCase("%d")){
            if(Unit.equalsIgnoreCase("U")) {
                f_Value = "" + LongConverter.toLong(Integer.valueOf(f_Value));
            }
        }else if(PatternGroup.equalsIgnoreCase("%X")){
            f_Value = Double.toHexString(Double.valueOf(f_Value));
        }else if(!TextUtils.isEmpty(PatternGroup)){
            LogUtil.error("cdz","format="+PatternGroup);
            // Otherwise the character at index 3 of the pattern is the number of decimals, and the
            // value is truncated, not rounded. With "%0.2f" and "3.14159", dotIndex is 1, decimals is 2 and the
            // result is "3.14". A value without a dot, or with fewer decimals, is kept as it is.
            String s = PatternGroup.substring(3, 4);
            int dotIndex = f_Value.indexOf(".");
            // A pattern shorter than four characters makes the substring above throw
            // StringIndexOutOfBoundsException, and a non-digit at index 3 makes Integer.valueOf
            // throw NumberFormatException; neither is caught here.
            int decimals = Integer.valueOf(s).intValue();
            if (dotIndex >= 0)
                f_Value = f_Value.substring(0, Math.min(dotIndex + decimals + 1, f_Value.length()));
        }
        return f_Value;
    }

    /**
     * Returns an AxisGroup, not null, when the file is missing or the XML is malformed; the group
     * then holds whatever was read before the failure. A NumberFormatException or IOException
     * inside the loop returns the group at once. A parser error leaves the loop through the outer
     * catch and reaches the same return.
     */
    public static AxisGroup parseConfig(String p_Path) {

        String newPath = p_Path;
        AxisGroup axisGroup = new AxisGroup();
        LogUtil.info("cdz","newPath path="+newPath);
        try {
            XmlPullParserFactory pullFac = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPull = pullFac.newPullParser();

            xmlPull.setInput(new FileInputStream(newPath), "UTF-8");

            int event = xmlPull.getEventType();
            ItemGroup group = null;
            ReportItem reportItem = null;

            // The outer loop steps with next(), so text and end events fall through to the default
            // case. It acts only on start tags named root, one of the three groups, or parameter.
            while (event != XmlPullParser.END_DOCUMENT) {
                try {
                    String tag = xmlPull.getName();
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            if ("root".equals(tag)) {
                                // The root's flash_file attribute becomes the title, which is the
                                // reverse of saveConfig.
                                String title = xmlPull.getAttributeValue(null, "flash_file");
                                axisGroup.setTitle(title);
                            } else if ("hand_manage".equals(tag)) {
                                // Each group tag replaces group, so the parameters that follow go
                                // into the latest group. A parameter that comes before any group
                                // tag finds group null.
                                group = new ItemGroup();
                                axisGroup.setXAxis(group);
                            } else if ("other_manage".equals(tag)) {
                                group = new ItemGroup();
                                axisGroup.setYAxis(group);
                            } else if ("dtc_manage".equals(tag)) {
                                group = new ItemGroup();
                                axisGroup.setZAxis(group);
                            } else if ("parameter".equals(tag)) {
                                reportItem = new ReportItem();

                                String flag = xmlPull.getAttributeValue(null, "id");
                                reportItem.setCode(flag);

                                // The item joins its group before its children are read, so it
                                // stays in the group even when parsing stops partway through it.
                                group.getItems().add(reportItem);

                                // Reads the whole parameter element with nextTag up to its own
                                // closing tag, so the outer loop never sees these children.
                                // Non-whitespace text between the child tags makes nextTag throw
                                // XmlPullParserException, which ends the whole parse.
                                while (true) {
                                    int newTag = xmlPull.nextTag();
                                    String newParam = xmlPull.getName();
                                    if (newTag == XmlPullParser.END_TAG && newParam.equals("parameter")) {
                                        break;
                                    } else if (newTag == XmlPullParser.START_TAG) {
                                        switch (newParam) {
                                            case "name":
                                                // nextText returns the element's text and leaves the
                                                // parser on its end tag, so the next nextTag moves
                                                // to the following sibling.
                                                String value = xmlPull.nextText();
                                                reportItem.setCaption(value);
                                                break;
                                            case "name_e":
                                                value = xmlPull.nextText();
                                                reportItem.setValue(value);
                                                break;
                                            case "title":
                                                value = xmlPull.nextText();
                                                reportItem.setLabel(value);
                                                break;
                                            case "description":
                                                value = xmlPull.nextText();
                                                reportItem.setDataRef(value);
                                                break;
                                            case "description_e":
                                                value = xmlPull.nextText();
                                                reportItem.setColKey(value);
                                                break;
                                            case "data_type":
                                                value = xmlPull.nextText();
                                                reportItem.setAxis(value);
                                                break;
                                            case "z_status":
                                                value = xmlPull.nextText();
                                                reportItem.setDefaultText(value);
                                                break;
                                            case "axis_x":
                                                // parseAxis reads only attributes and leaves the
                                                // parser on the axis start tag. The next nextTag
                                                // returns its end tag, which this loop ignores.
                                                AxisFormat axisFormat = parseAxis(xmlPull);
                                                reportItem.setXFormat(axisFormat);
                                                break;
                                            case "axis_y":
                                                axisFormat = parseAxis(xmlPull);
                                                reportItem.setYFormat(axisFormat);
                                                break;
                                            case "axis_z":
                                                axisFormat = parseAxis(xmlPull);
                                                reportItem.setZFormat(axisFormat);
                                                break;
                                            case "default_info":
                                                DisplaySpec defaultInfo = new DisplaySpec();

                                                String tempStr = xmlPull.getAttributeValue(null, "sign");
                                                defaultInfo.setName(tempStr);

                                                tempStr = xmlPull.getAttributeValue(null, "value");
                                                defaultInfo.setLabel(tempStr);

                                                tempStr = xmlPull.getAttributeValue(null, "value_level1");
                                                defaultInfo.setFormat(tempStr);

                                                tempStr = xmlPull.getAttributeValue(null, "value_level2");
                                                defaultInfo.setUnit(tempStr);
                                                // The value type follows the highest level present:
                                                // value_level2 gives 3, else value_level1 gives 2,
                                                // else value gives 1. With none of them set, the
                                                // value type is left as it was. For example,
                                                // value="10" and value_level1="20" without
                                                // value_level2 give 2.
                                                if (!TextUtils.isEmpty(defaultInfo.getUnit())) {
                                                    reportItem.setValueType(3);
                                                } else if (!TextUtils.isEmpty(defaultInfo.getFormat())) {
                                                    reportItem.setValueType(2);
                                                } else if (!TextUtils.isEmpty(defaultInfo.getLabel())) {
                                                    reportItem.setValueType(1);
                                                }
                                                // formatByAxisName is given reportItem.getAxis(),
                                                // which is set from data_type, so data_type must
                                                // come before default_info inside the parameter.
                                                // writeParamGroup writes them in that order.
                                                defaultInfo.setMin(reportItem.formatByAxisName(defaultInfo.getLabel(),reportItem.getAxis()));
                                                defaultInfo.setMax(reportItem.formatByAxisName(defaultInfo.getFormat(),reportItem.getAxis()));
                                                defaultInfo.setStep(reportItem.formatByAxisName(defaultInfo.getUnit(),reportItem.getAxis()));

                                                reportItem.setDisplaySpec(defaultInfo);
                                                break;
                                            case "final_info":
                                                AxisRange finalInfo = new AxisRange();

                                                String min = xmlPull.getAttributeValue(null, "valid");
                                                finalInfo.setMin(min);

                                                String max = xmlPull.getAttributeValue(null, "max");
                                                finalInfo.setMax(max);

                                                String cur = xmlPull.getAttributeValue(null, "value");
                                                finalInfo.setStep(cur);

                                                reportItem.setRangeSpec(finalInfo);
                                                break;
                                            case "axis_x_value":
                                                LogUtil.error("cdz", "==========================================" + newParam + "=======================");
                                                // The X format is read at this point, so axis_x must
                                                // come before axis_x_value for the show values to
                                                // use it. The last argument becomes each cell's data
                                                // type: 0 here, 1 for Y, and parseSubItems sets 2
                                                // for Z.
                                                List<CellItem> itemList = parseItems(xmlPull, reportItem.getXFormat(), 0);
                                                reportItem.setXCells(itemList);
                                                LogUtil.error("cdz", "==========================================" + newParam + " end=======================");
                                                break;
                                            case "axis_y_value":
                                                LogUtil.error("cdz", "==========================================" + newParam + "=======================");
                                                itemList = parseItems(xmlPull, reportItem.getYFormat(), 1);
                                                reportItem.setYCells(itemList);
                                                LogUtil.error("cdz", "==========================================" + newParam + " end=======================");
                                                break;
                                            case "axis_z_value":
                                                itemList = null;
                                                try {
                                                    // parseSubItems passes parser errors up. Here they
                                                    // are printed, the Z cells are set to null, and
                                                    // reading goes on from wherever the error left the
                                                    // parser.
                                                    itemList = parseSubItems(xmlPull, reportItem.getZFormat());
                                                }catch (Exception ex){
                                                    ex.printStackTrace();
                                                }
                                                reportItem.setZCells(itemList);
                                                break;
                                            case "item":
                                                CellItem cellItem = new CellItem();

                                                String selected = xmlPull.getAttributeValue(null, "select");
                                                cellItem.setSelected(selected);

                                                String modified = xmlPull.getAttributeValue(null, "modify");
                                                cellItem.setModifiedFlag(modified);

                                                modified = xmlPull.getAttributeValue(null, "originalValue");
                                                cellItem.setOriginalValue(modified);

                                                value = xmlPull.getAttributeValue(null, "value");
                                                value = formatValue(value, "", "");
                                                cellItem.setValue(value);
                                                List<CellItem> itemList2 = new ArrayList<>();
                                                itemList2.add(cellItem);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // After a parameter, the parser stands on its closing tag, and this call moves
                    // past it.
                    event = xmlPull.next();
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    return axisGroup;
                } catch (IOException ex) {
                    ex.printStackTrace();
                    return axisGroup;
                }
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (XmlPullParserException ex) {
            ex.printStackTrace();
        }
        return axisGroup;
    }

    /**
     * Reads the six axis attributes of the current start tag without moving the parser. A missing
     * attribute leaves its field null, and the attribute names mirror writeAxis.
     */
    public static AxisFormat parseAxis(XmlPullParser xmlPull) {
        AxisFormat iFormat = new AxisFormat();
        try {
            String name = xmlPull.getAttributeValue(null, "name");
            iFormat.setCode(name);

            name = xmlPull.getAttributeValue(null, "name_e");
            iFormat.setName(name);

            name = xmlPull.getAttributeValue(null, "unit");
            iFormat.setUnit(name);

            name = xmlPull.getAttributeValue(null, "sign");
            iFormat.setPattern(name);

            name = xmlPull.getAttributeValue(null, "element_count");
            iFormat.setPrefix(name);

            name = xmlPull.getAttributeValue(null, "min_resolution");
            iFormat.setSuffix(name);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return iFormat;
    }

    /**
     * Reads the items of an axis_z_value block, each holding its sub_item entries.
     * Parser errors are passed on to the caller.
     */
    public static List<CellItem> parseSubItems(XmlPullParser xmlPull, AxisFormat iFormat) {
        List<CellItem> itemGroup = new ArrayList<>();
        CellItem cellItem = null;
        CellItem subItem;

        try {
            String tag = "";
            // Called on the block's start tag, so the first tag named axis_z_value that nextTag
            // meets is the block's closing tag. The parser is left there for the caller. An empty
            // block gives an empty list.
            while (!tag.equals("axis_z_value")) {
                int newTag = xmlPull.nextTag();
                tag = xmlPull.getName();
                if (newTag == XmlPullParser.START_TAG) {
                    switch (tag) {
                        case "item": {
                            // Each item starts a new cell, and the sub_item elements that follow
                            // attach to the latest one. A sub_item before any item finds cellItem
                            // null, and that error goes up to the caller.
                            cellItem = new CellItem();
                            itemGroup.add(cellItem);
                        }
                        break;
                        case "sub_item": {
                            subItem = new CellItem();
                            subItem.setSelected(xmlPull.getAttributeValue(null, "select"));
                            subItem.setModifiedFlag(xmlPull.getAttributeValue(null, "modify"));
                            subItem.setOriginalValue(xmlPull.getAttributeValue(null, "originalValue"));
                            String value = xmlPull.getAttributeValue(null, "value");
                            subItem.setValue(value);
                            // The show value is formatted with the Z axis format. Data type 2
                            // marks these as Z values, next to 0 and 1 for X and Y.
                            String showValue = ReportItem.formatValue(value,iFormat);
                            subItem.setShowValue(showValue);
                            subItem.setDataType(2);
                            cellItem.addSubItem(subItem);
                        }
                    }
                }
            }
            return itemGroup;
        } catch (Throwable ex) {
            // Passes the original throwable up unchanged, checked exceptions included, even though
            // the method declares none.
            throw rethrow(ex);
        }
    }

    /**
     * Collects the item elements of an axis_x_value or axis_y_value block, starting from its start
     * tag. Parsing stops at the first tag with either name, which is the closing tag. For example,
     * an axis_x_value block holding one item with value="5" gives the item's start tag, then its
     * end tag (skipped), then the closing tag, so the list holds one cell. Errors are printed, and
     * the cells read so far are returned.
     */
    public static List<CellItem> parseItems(XmlPullParser xmlPull, AxisFormat f_AxisFormat, int f_DataType) {
        List<CellItem> itemGroup = new ArrayList<>();
        String tag = "";
        try {

            while (!tag.equals("axis_x_value") && !tag.equals("axis_y_value")) {
                int newTag = xmlPull.nextTag();
                tag = xmlPull.getName();
                if (newTag == XmlPullParser.START_TAG) {
                    switch (tag) {
                        case "item": {
                            CellItem cellItem = new CellItem();
                            cellItem.setSelected(xmlPull.getAttributeValue(null, "select"));
                            cellItem.setModifiedFlag(xmlPull.getAttributeValue(null, "modify"));
                            cellItem.setDataType(f_DataType);
                            cellItem.setOriginalValue(xmlPull.getAttributeValue(null, "originalValue"));

                            String value = xmlPull.getAttributeValue(null, "value");
                            cellItem.setValue(value);
                            // The stored value stays raw, and the formatted text goes to the show
                            // value.
                            String showValue = ReportItem.formatValue(value,f_AxisFormat);
                            cellItem.setShowValue(showValue);
                            LogUtil.error("cdz","value="+value);
                            itemGroup.add(cellItem);
                        }
                        break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return itemGroup;
    }

    /**
     * Opens the file with FileWriter, which replaces any existing content. Errors are printed, not
     * thrown.
     */
    public static void saveConfig(AxisGroup axisGroup, String path) {
        try {
            FileUtil.ensureDirectory(DiagnosticStorage.getDongLiyhDir());
            File newfile = new File(path);

            FileWriter writer = new FileWriter(newfile);
            XmlPullParserFactory pullFac = XmlPullParserFactory.newInstance();
            XmlSerializer serializer = pullFac.newSerializer();
            serializer.setOutput(writer);
            // Writes the XML declaration with utf-8 as the encoding and standalone set to true.
            serializer.startDocument("utf-8", true);

            serializer.startTag(null, "root");

            serializer.attribute("", "flash_file", axisGroup.getTitle());

            // The groups go out under the names parseConfig maps back to the X, Y and Z axes.
            // parseConfig sets each axis from whichever group tag it meets, so reading does not
            // depend on this order.
            writeParamGroup("hand_manage", axisGroup.getXAxis(), serializer);
            writeParamGroup("other_manage", axisGroup.getYAxis(), serializer);
            writeParamGroup("dtc_manage", axisGroup.getZAxis(), serializer);

            serializer.endTag(null, "root");
            serializer.endDocument();

            writer.flush();
            writer.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged. At
        // the call site T is inferred as RuntimeException, so the caller need not declare it, and
        // the throw rethrow(ex) form tells the compiler that path ends.
        throw (T) thrown;
    }
}
