/*
 * Holds display settings as raw strings. In ReportItem, name is parsed as the integer operation
 * for applyValues and passed to SignBean.getText. Min, max and step are returned by
 * getSpecByIndex, getSpecMax and getSpecStep. Label, format and unit are only stored here.
 */
package com.yx.corelib.xml.model;

public class DisplaySpec {
    private String name;
    private String label;
    private String min;
    private String max;
    private String step;
    private String format;
    private String unit;

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getMin() {
        return min;
    }

    public String getMax() {
        return max;
    }

    public String getStep() {
        return step;
    }

    public String getFormat() {
        return format;
    }

    public String getUnit() {
        return unit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
