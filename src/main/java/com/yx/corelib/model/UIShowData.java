/*
 * Bundles what one UI screen needs to display: a type code, a function-unit id, protocol data, row
 * descriptions, raw bytes, display strings and a label. It is Serializable so it can be passed or
 * stored as a whole, which only works if every non-null field object it holds at that moment is
 * serializable too.
 */
package com.yx.corelib.model;

import com.yx.corelib.xml.control.RowInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

public class UIShowData implements Serializable {

    /**
     * A fixed serial version keeps serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 4546445178190027442L;
    private int nType;
    private String functionUnitId;
    private ProtocolData objProtocolData;
    private List<RowInfo> listRow;
    private Vector<Byte> veBytes;
    private List<String> listShowValue;
    private String strLabel;

    public String getFunctionUnitId() {
        return functionUnitId;
    }

    public String getLabel() {
        return strLabel;
    }

    public ProtocolData getObjProtocolData() {
        return objProtocolData;
    }

    public List<RowInfo> getRowInfo() {
        return listRow;
    }

    public int getType() {
        return nType;
    }

    public Vector<Byte> getVeBytes() {
        return veBytes;
    }

    /**
     * Named after a vector but returns the List passed to setVectorValue; getLabel in this class
     * returns null when unset, unlike UIReturnData.
     */
    public List<String> getVectorValue() {
        return listShowValue;
    }

    public void setFunctionUnitId(String functionUnitId) {
        this.functionUnitId = functionUnitId;
    }

    public void setLabel(String strLabel) {
        this.strLabel = strLabel;
    }

    public void setObjProtocolData(ProtocolData objProtocolData) {
        this.objProtocolData = objProtocolData;
    }

    public void setRowInfo(List<RowInfo> listRow) {
        this.listRow = listRow;
    }

    public void setType(int nType) {
        this.nType = nType;
    }

    public void setVeBytes(Vector<Byte> veBytes) {
        this.veBytes = veBytes;
    }

    public void setVectorValue(List<String> listShowValue) {
        this.listShowValue = listShowValue;
    }
}
