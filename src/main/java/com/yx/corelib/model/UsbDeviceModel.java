/*
 * Describes one USB device entry: its description text, whether it is connected and whether it is
 * selected; both flags start false.
 */
package com.yx.corelib.model;

public class UsbDeviceModel {
    private boolean bConnect;
    private boolean bSelect;
    /**
     * Accessed through getDesription and setDesription, spelled as the field.
     */
    private String desription;

    public String getDesription() {
        return desription;
    }

    public boolean isbConnect() {
        return bConnect;
    }

    public boolean isbSelect() {
        return bSelect;
    }

    public void setDesription(String desription) {
        this.desription = desription;
    }

    public void setbConnect(boolean bConnect) {
        this.bConnect = bConnect;
    }

    public void setbSelect(boolean bSelect) {
        this.bSelect = bSelect;
    }
}
