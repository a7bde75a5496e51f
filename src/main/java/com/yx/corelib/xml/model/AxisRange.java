/*
 * Stores min, max and step as raw strings. ReportItem.applyValues parses max and step as numbers
 * and compares min against "true" to get its capping flag.
 */
package com.yx.corelib.xml.model;

public class AxisRange {
    private String min;
    private String max;
    private String step;

    public String getMax() {
        return max;
    }

    public String getMin() {
        return min;
    }

    public String getStep() {
        return step;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public void setStep(String step) {
        this.step = step;
    }
}
