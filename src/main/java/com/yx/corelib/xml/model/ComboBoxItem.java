/*
 * Serializable holder for one combo-box entry: a caption, a value and a selected flag.
 */
package com.yx.corelib.xml.model;

import java.io.Serializable;

// @Description: ComboBox数据
public class ComboBoxItem implements Serializable {
    private static final long serialVersionUID = 5207682665809226958L;
    private boolean bSelected;
    private String strCaption;
    private String strValue;

    public String getCaption() {
        return strCaption;
    }

    /**
     * The caption and value setters trim whitespace and keep null as null.
     */
    public void setCaption(String value) {
        strCaption = value != null ? value.trim() : value;
    }

    public void setSelected(boolean value) {
        this.bSelected = value;
    }

    public String getValue() {
        return strValue;
    }

    public void setValue(String value) {
        strValue = value != null ? value.trim() : value;
    }
}
