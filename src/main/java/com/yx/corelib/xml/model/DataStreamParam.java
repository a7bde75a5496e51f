/*
 * Serializable bag of strings describing how to read one data-stream value: the command, the valid
 * byte count and offset, a calculation type, a formula and a format formula. Every field is stored
 * and returned exactly as given, with no parsing or trimming. Values such as the byte count
 * therefore stay as text here.
 */
package com.yx.corelib.xml.model;

import java.io.Serializable;

public class DataStreamParam implements Serializable {
    private String strFormat;
    private String strCommand;
    private String strValidByteNumber;
    private String strValidByteOffset;
    private String strCaculateType;
    private String strFormula;
    private String strFormatFormula;

    public DataStreamParam() {
    }

    public String getCaculateType() {
        return strCaculateType;
    }

    public String getCommand() {
        return strCommand;
    }

    public String getFormat() {
        return strFormat;
    }

    public String getFormatFormula() {
        return strFormatFormula;
    }

    public String getFormula() {

        return strFormula;
    }

    public String getValidByteNumber() {
        return strValidByteNumber;
    }

    public String getValidByteOffset() {
        return strValidByteOffset;
    }

    public void setCaculateType(String cacType) {
        this.strCaculateType = cacType;
    }

    public void setCommand(String cmd) {
        this.strCommand = cmd;
    }

    public void setFormat(String format) {
        this.strFormat = format;
    }

    public void setFormatFormula(String formatFomu) {
        this.strFormatFormula = formatFomu;
    }

    public void setFormula(String formula) {
        this.strFormula = formula;
    }

    /**
     * The byte count and offset are kept as text, so null or non-numeric input is accepted without
     * complaint.
     */
    public void setValidByteNumber(String validByteNum) {
        this.strValidByteNumber = validByteNum;
    }

    public void setValidByteOffset(String validByteOffset) {
        this.strValidByteOffset = validByteOffset;
    }
}
