/*
 * Carries one axis's display format as plain strings. ReportItem.formatValue reads only two of
 * them: suffix holds the format spec, such as "%d", that picks integer, hex or decimal output, and
 * a pattern equal to "U" in any case selects the unsigned integer path. The other fields are only
 * stored here.
 */
package com.yx.corelib.xml.model;

public class AxisFormat {
    private String name;
    private String prefix;
    private String suffix;
    private String code;
    private String pattern;
    private String unit;

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getPattern() {
        return pattern;
    }

    public String getUnit() {
        return unit;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
