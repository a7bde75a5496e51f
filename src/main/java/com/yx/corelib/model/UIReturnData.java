/*
 * Carries a type code, a label and a vector of display strings returned from a UI step.
 */
package com.yx.corelib.model;

import java.util.Vector;

public class UIReturnData {
    private int nType;
    private String strLabel;
    private Vector<String> vectorShowValue;

    /**
     * Returns an empty string instead of null when no label was set.
     */
    public String getLabel() {
        return strLabel == null ? "" : strLabel;
    }

    public int getType() {
        return this.nType;
    }

    public Vector<String> getVectorValue() {
        return this.vectorShowValue;
    }

    public void setLabel(String strLabel) {
        this.strLabel = strLabel;
    }

    public void setType(int nType) {
        this.nType = nType;
    }

    public void setVectorValue(Vector<String> vectorShowValue) {
        this.vectorShowValue = vectorShowValue;
    }
}
