/*
 * Holds one status row: a display color, a bold value, and caption and DTC strings. The protocol
 * parser fills these through the four-argument constructor.
 */
package com.yx.uilib.ureapump;

public class RealTimeStateInfo {
    /**
     * Color codes for the color field. The parser stores whatever number the payload carries, so
     * other values can occur.
     */
    public static final int WHITE = 0;
    public static final int RED = 1;
    public static final int GREEN = 2;

    public int color;
    public int bold;
    public String strCaption;
    public String strDTC;

    public RealTimeStateInfo() {
    }

    /**
     * Both constructors take bold before color. With this form, strDTC stays null.
     */
    public RealTimeStateInfo(int bold, int color, String strCaption) {
        this.color = color;
        this.bold = bold;
        this.strCaption = strCaption;
    }

    public RealTimeStateInfo(int bold, int color, String strCaption,String strDTC) {
        this.color = color;
        this.bold = bold;
        this.strCaption = strCaption;
        this.strDTC=strDTC;
    }

    public int getBold() {
        return bold;
    }

    public int getColor() {
        return color;
    }

    public String getStrCaption() {
        return strCaption;
    }

    public String getStrDTC() {
        return strDTC;
    }

    public void setBold(int bold) {
        this.bold = bold;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setStrCaption(String strCaption) {
        // Only this setter maps null to an empty caption. The constructors store null as given.
        this.strCaption = strCaption == null ? "" : strCaption;
    }

    public void setStrDTC(String strDTC) {
        this.strDTC = strDTC;
    }
}
