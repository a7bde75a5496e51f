/*
 * Represents one report entry with a caption, label and code, plus up to three axes, each with its
 * own format and list of cells. A bulk edit runs in order: setAxis and setPendingValue, then
 * applyPendingValue, which picks that axis's cells and hands them to applyValues. applyValues
 * combines the pending number with each cell, caps the result using the range spec, formats it by
 * the cell's data type and commits it through the cell's setContext and saveModify.
 */
package com.yx.corelib.xml.model;

import com.yx.corelib.jsonbean.DongLiyh.SignBean;
import com.yx.corelib.util.HexUtils;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.LongConverter;

import java.text.DecimalFormat;
import java.util.List;

public class ReportItem {
    // 标题
    private String caption;
    // 标签
    private String label;
    // 代码
    private String code;
    // 数据类型
    private int valueType;
    // 值
    private String value;
    // 显示文本
    private String cachedText; //加缓存，记录整个text

    private String dataRef;

    private String defaultText;

    /**
     * Number text that applyPendingValue spreads over the chosen axis's cells; null means there is
     * nothing to apply.
     */
    private String pendingValue;

    private String colKey;

    /**
     * Expected to be "X_Axis", "Y_Axis" or "Z_Axis"; any other name leaves applyPendingValue with
     * no cells to edit.
     */
    private String axis;

    /**
     * formatByIndex picks these formats for cell data types 0, 1 and 2, and formatByAxisName picks
     * them for the matching axis names.
     */
    private AxisFormat xFormat;

    private List<CellItem> xCells;

    private AxisFormat yFormat;

    private List<CellItem> yCells;

    private AxisFormat zFormat;

    private List<CellItem> zCells;

    /**
     * Its name serves both as the applyValues operation code and as the getText key; its min, max
     * and step feed getSpecByIndex.
     */
    private DisplaySpec displaySpec;

    private AxisRange rangeSpec;

    // 按格式（%d、含 X 的十六进制、含 f 的小数）转换数值文本，失败时原样返回
    public static String formatValue(String originstr, AxisFormat format) {
        // Every failure in this block, including a null format or suffix or text that is not a
        // number, is logged and the input is returned unchanged.
        try {
            String format_str=format.getSuffix();
            String format_p=format.getPattern();
            Double format_int = Double.valueOf(originstr);
            // The branches are tried in this order, so a suffix containing both "X" and "f" takes
            // the hex path. A suffix that matches none returns the input unchanged, even though it
            // parsed as a number.
            if(format_str.equalsIgnoreCase("%d")){
                if(format_p.equalsIgnoreCase("U")){
                    // The double is truncated toward zero, so "12.9" becomes 12, and values beyond
                    // the int range clamp to its limits.
                    int iResult= format_int.intValue();
                    String unsignedText = ""+LongConverter.toLong(iResult);
                    originstr=unsignedText;
                }else {
                    int iValue= format_int.intValue();
                    originstr = iValue + "";
                }
            }else if(format_str.contains("X")){
                LogUtil.error("cdz", "format="+format_str+"...value="+originstr);
                int iResult= format_int.intValue();
                // The single character at index 2 is the pad width, e.g. "%04X" gives 4, so only
                // one-digit widths are read.
                String prc=format_str.substring(2,3);
                originstr=HexUtils.intToHexPadded(iResult, Integer.valueOf(prc));  // 转换为16进制
            }else if(format_str.contains("f")){
                LogUtil.error("cdz", "format="+format_str);
                // 抽取小数位数
                String prc=format_str.substring(3,4);
                // The character at index 3 is the decimal count, e.g. "%0.2f" gives "2" and
                // 3.14159 becomes "3.14"; a non-digit there gives zero decimals.
                originstr=createDecimalFormat(prc).format(Double.valueOf(originstr));
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("cdz", "error="+e.toString());
        }

        return originstr;
    }
//创建小数位数为prc的格式
    private static DecimalFormat createDecimalFormat(String prc) {
        int p = 0;
        try {
            p = Integer.valueOf(prc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The pattern is "0" for zero places, otherwise "0." plus p zeros, e.g. p=2 gives "0.00",
        // so 7 formats as "7.00".
        String formatStr = p == 0 ? "0" : "0.";
        for (int i = 0; i < p; i++) formatStr = formatStr + "0";
        return new DecimalFormat(formatStr);
    }


    public String getDefaultText() {
        return defaultText;
    }
    /**
     * Does nothing without a pending value. If the chosen axis's first cell has sub-items, every
     * cell is treated as a parent and its sub-items are edited instead. Any exception is printed
     * and ends the pass, and cells already committed keep their new values.
     */
    public void applyPendingValue() {
        if (pendingValue == null) {
            return;
        }
        List<CellItem> src_items = null;
        switch (this.axis) {
            case "X_Axis":
                src_items = getXCells();
                break;
            case "Y_Axis":
                src_items = getYCells();
                break;
            case "Z_Axis":
                src_items = getZCells();
                break;
        }
        try {
            if (src_items != null && src_items.size() != 0) {
                if (src_items.get(0).hasSubItems()) {
                    for (CellItem item : src_items) {
                        applyValues(item.getSubItems(), pendingValue);
                    }
                } else {
                    applyValues(src_items, pendingValue);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setXFormat(AxisFormat xFormat) {
        this.xFormat = xFormat;
    }

    public void setXCells(List<CellItem> xCells) {
        this.xCells = xCells;
    }

    public void setYFormat(AxisFormat yFormats) {
        this.yFormat = yFormats;
    }

    public void setYCells(List<CellItem> yCell) {
        this.yCells = yCell;
    }

    public void setZFormat(AxisFormat xFormat) {
        this.zFormat = xFormat;
    }

    public void setZCells(List<CellItem> zCells) {
        this.zCells = zCells;
    }

    public void setAxis(String axis) {
        this.axis = axis;
    }

    public void setPendingValue(String pendingValue) {
        this.pendingValue = pendingValue;
    }

    public void setDisplaySpec(DisplaySpec displaySpec) {
        this.displaySpec = displaySpec;
    }

    public void setDataRef(String dataType) {
        this.dataRef = dataType;
    }

    public void setColKey(String valueType) {
        this.colKey = valueType;
    }

    public void setRangeSpec(AxisRange rangeSpec) {
        this.rangeSpec = rangeSpec;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setValue(String value) {
        this.value = value;
    }


    public void setCachedText(String cachedText) {
        this.cachedText = cachedText;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    /**
     * Preconditions: displaySpec and rangeSpec are set, the display name parses as an int, max and
     * step parse as numbers, and min is non-null. Otherwise this throws before any cell changes.
     */
    public void applyValues(List<CellItem> items, String values) {
        if (items == null) return;
        String type = this.displaySpec.getName();
        String max = this.rangeSpec.getMax();
        double limit = Double.valueOf(max);
        int op = Integer.valueOf(type);
        LogUtil.error("cdz", "type="+op);
        String step = rangeSpec.getStep();
        LogUtil.error("cdz", "finalValue="+rangeSpec.getStep());
        double finalValue = Double.valueOf(step);
        // The cap applies only when the min string is exactly "true".
        boolean flag = rangeSpec.getMin().equals("true");
        // 0、1：直接赋值；2：累加；3：相乘。flag 为真且超过上限时替换为 step 值
        switch (op) {
            // Operation codes other than 0 to 3 match no case and change no cell.
            case 0:
            case 1:
                for (CellItem item : items) {
                    double preFormatValue = Double.parseDouble(values);

                    if (flag) {
                        if (preFormatValue > limit) {
                            preFormatValue = finalValue;
                        }
                    }
                    // The number passes through text such as "5.0" and is reformatted by the
                    // cell's data type. A result containing "-" is dropped by setContext, so
                    // saveModify then commits whatever edit was already staged, if any.
                    item.setContext(formatByIndex("" + preFormatValue, item.getDataType()));
                    item.saveModify();
                }
                break;
            case 2:
                for (CellItem item : items) {
                    // Adds to the cell's current context, meaning its staged edit or else its
                    // display text. For example, with the flag set, values "5" on "98" with max
                    // 100 and step "100" gives 103, which is replaced by 100.
                    double preFormatValue = Double.parseDouble(values) + Double.parseDouble(item.getContext());
                    if (flag) {
                        if (preFormatValue > limit) {
                            preFormatValue = finalValue;
                        }
                    }
                    item.setContext(formatByIndex("" + preFormatValue, item.getDataType()));
                    item.saveModify();
                }
                break;
            case 3:
                for (CellItem item : items) {
                    double preFormatValue = Double.parseDouble(values) * Double.parseDouble(item.getContext());
                    LogUtil.error("cdz", "max="+limit);
                    LogUtil.info("cdz", "original value="+ item.getContext());
                    LogUtil.info("cdz", "value="+ values);
                    if (flag) {
                        if (preFormatValue > limit) {
                            preFormatValue = finalValue;
                        }
                    }
                    item.setContext(formatByIndex("" + preFormatValue, item.getDataType()));
                    item.saveModify();
                }
                break;
        }
    }

    /**
     * Data types 0, 1 and 2 pick the X, Y and Z format. Any other index passes a null format, so
     * formatValue returns the text unchanged.
     */
    public String formatByIndex(String originstr, int index) {
        AxisFormat format = null;
        switch (index) {
            case 0:
                format = getXFormat();
                break;
            case 1:
                format = getYFormat();
                break;
            case 2:
                format = getZFormat();
                break;
        }
        return formatValue(originstr, format);
    }

    public String formatByAxisName(String originstr, String axisName) {
        // Null text becomes an empty string. An unknown axis name also yields a null format, so
        // the text comes back unchanged.
        if (originstr == null) return "";
        AxisFormat format = null;
        switch (axisName) {
            case "X_Axis":
                format = getXFormat();
                break;
            case "Y_Axis":
                format = getYFormat();
                break;
            case "Z_Axis":
                format = getZFormat();
                break;
        }
        return formatValue(originstr, format);
    }

    public AxisFormat getXFormat() {
        return xFormat;
    }

    public List<CellItem> getXCells() {
        return xCells;
    }

    public AxisFormat getYFormat() {
        return yFormat;
    }

    public List<CellItem> getYCells() {
        return yCells;
    }

    public AxisFormat getZFormat() {
        return zFormat;
    }

    public List<CellItem> getZCells() {
        return zCells;
    }

    public String getAxis() {
        return axis;
    }

    public String getPendingValue() {
        return pendingValue;
    }

    public DisplaySpec getDisplaySpec() {
        return displaySpec;
    }

    public String getDataRef() {
        return dataRef;
    }

    public String getColKey() {
        return colKey;
    }

    public AxisRange getRangeSpec() {
        return rangeSpec;
    }

    public String getCode() {
        return code;
    }

    /**
     * Indexes 0, 1 and 2 give min, max and step; any other index, or a missing display spec, gives
     * an empty string.
     */
    public String getSpecByIndex(int i) {
        switch (i) {
            case 2: // Step
                return getSpecStep();
            case 1: // Max
                return getSpecMax();
            case 0: // Min
                return displaySpec == null ? "" : displaySpec.getMin();
        }
        return "";
    }

    public String getSpecMax() {
        return displaySpec == null ? "" : displaySpec.getMax();
    }

    public String getSpecStep() {
        return displaySpec == null ? "" : displaySpec.getStep();
    }

    public int getValueType() {
        return valueType;
    }

    public String getCaption() {
        return caption;
    }

    public String getValue() {
        return value;
    }

    public String getText() {
        // A value set through setCachedText wins. Otherwise the lookup runs once and its result is
        // kept, while a missing display spec returns "" without caching anything.
        if (cachedText != null) return cachedText;
        if (displaySpec == null) return "";
        return cachedText = SignBean.getText(displaySpec.getName());
    }

    public String getLabel() {
        return label;
    }

}
