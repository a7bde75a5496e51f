/*
 * Models one editable table cell with three values: the committed value, the first value it was
 * given (kept as the original), and a staged modifyValue. An edit is staged with setContext and
 * committed with saveModify, which also marks the cell modified. reset rolls value back to the
 * original and drops the staged text. getModify and isBig compare value against originalValue, and
 * cells can nest through a sub-item list.
 */
package com.yx.corelib.xml.model;

import com.yx.corelib.jsonbean.DongLiyh.Cell;
import com.yx.corelib.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CellItem extends Cell {
    private String value;
    private String originalValue;
    private String modifiedFlag;
    private String showValue;
    private String modifyValue;
    private String selected;
    private String dtcCaption;
    private String dtcDescription;
    private String dtcState;
    private List<CellItem> subItems;
    private int dataType;

    public CellItem() {}

    /**
     * The list is created on the first add, so getSubItems returns null until then.
     */
    public void addSubItem(CellItem item) {
        if (subItems == null) {
            subItems = new ArrayList<>();
        }
        subItems.add(item);
    }

    public String getDtcCaption() {
        return dtcCaption;
    }

    public String getDtcDescription() {
        return dtcDescription;
    }

    /**
     * Reads the stored flag, which stays "true" even after reset; getModify compares the current
     * and original values instead.
     */
    public boolean isModified() {
        return modifiedFlag==null?false:modifiedFlag.equals("true");
    }

    public String getDtcState() {
        return dtcState;
    }

    public String getModifiedFlag() {
        return modifiedFlag;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    public String getShowValue() {
        return showValue;
    }

    public List<CellItem> getSubItems() {
        return subItems;
    }

    public String getValue() {
        return value;
    }

    public boolean hasSubItems() {
        return subItems != null && subItems.size() != 0;
    }

    public void setModifyValue(String modifyValue) {
        this.modifyValue = modifyValue;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setDtcCaption(String dtcCaption) {
        this.dtcCaption = dtcCaption;
    }

    public void setDtcDescription(String dtcDescription) {
        this.dtcDescription = dtcDescription;
    }

    public void setDtcState(String dtcState) {
        this.dtcState = dtcState;
    }

    public void setModifiedFlag(String modifiedFlag) {
        this.modifiedFlag = modifiedFlag;
    }

    public void setOriginalValue(String originalValue) {
        this.originalValue = originalValue;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public void setShowValue(String showValue) {
        this.showValue = showValue;
    }

    /**
     * originalValue is filled only while it is still null, so the first non-null value set becomes
     * the baseline that reset restores and getModify compares against.
     */
    public void setValue(String value) {
        this.value = value;
        if (this.originalValue == null) {
            this.originalValue = value;
        }
    }


    @Override
    public String getContext() {
        // A staged edit takes precedence; when none is staged, the display text is returned.
        return modifyValue==null?showValue:modifyValue;
    }

    @Override
    public int getDataType() {
        return dataType;
    }

    @Override
    public boolean getModify() {
        boolean modify = !(value.equals(originalValue));
        if (modify) {
            LogUtil.warn("cdz", "modify value=" + value);
            LogUtil.warn("cdz", "modify originalVaule=" + originalValue);
        }
        return modify;
    }

    @Override
    public boolean getSelect() {
        // Only "true", in any letter case, reads as selected; null or any other text reads as
        // false.
        return selected==null?false:Boolean.valueOf(selected);
    }

    @Override
    public boolean isBig() {
        // Returns true only when both strings parse and value is larger, e.g. original "10" and
        // value "12.5"; unparsable or null text is caught and falls through to false.
        try {
            if (Double.valueOf(originalValue) < Double.valueOf(value)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void reset() {
        value = originalValue;
        modifyValue = null;
    }

    @Override
    public void saveModify() {
        // Without a staged edit nothing changes. modifyValue is not cleared afterwards, so
        // getContext keeps returning it.
        if(modifyValue!=null){
            value = modifyValue;
            modifiedFlag="true";
        }
    }

    @Override
    public void setContext(String context) {
        // Any text containing a hyphen, such as the negative number "-3", is ignored and the
        // staged edit stays as it was; null is accepted and clears the staged edit.
        if(context!=null && context.contains("-")) return;
        modifyValue = context;
    }

    @Override
    public void setSelect(boolean select) {
        selected =""+select;
    }

    @Override
    public String toString() {
        return "DongliyhItem{" +
                "select='" + selected + '\'' +
                ", modify='" + modifiedFlag + '\'' +
                ", value='" + value + '\'' +
                ", originalValue='" + originalValue + '\'' +
                ", modifyValue='" + modifyValue + '\'' +
                ", showValue='" + showValue + '\'' +
                ", dataType=" + dataType +
                ", dtcCaption='" + dtcCaption + '\'' +
                ", dtcDescription='" + dtcDescription + '\'' +
                ", dtcState='" + dtcState + '\'' +
                ", subItems=" + subItems +
                '}';
    }
}
