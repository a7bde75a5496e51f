/*
 * Groups pin and rate entries into K, CAN and OTHER lists plus a success byte. Instances built
 * through Builder() get non-null lists, while the constructors and setters may leave any list
 * null. isEmpty looks only at the CAN and K lists.
 */
package com.yx.uilib.jumper;

import java.util.List;

public class ProtocolPin {

    /**
     * Each list stays null unless set through a constructor, a setter or the builder.
     */
    private List<PinAndBaudRateInfo> K = null;
    private List<PinAndBaudRateInfo> CAN = null;

    private List<PinAndBaudRateInfo> OTHER = null;

    /**
     * Returns a fresh ProtocolPinBuilder on each call.
     */
    public static ProtocolPinBuilder Builder() {
        return new ProtocolPinBuilder();
    }

    /**
     * OTHER is not set here and stays null unless setOTHER is called.
     */
    public ProtocolPin(List<PinAndBaudRateInfo> kLinePins, List<PinAndBaudRateInfo> CAN) {
        this.K = kLinePins;
        this.CAN = CAN;
    }

    public ProtocolPin() {
    }

    public List<PinAndBaudRateInfo> getCAN() {
        return CAN;
    }

    public List<PinAndBaudRateInfo> getK() {
        return K;
    }

    public List<PinAndBaudRateInfo> getOTHER() {
        return OTHER;
    }


    /**
     * Returns 0 until setSuccess is called.
     */
    public byte getSuccess() {
        return success;
    }

    // 仅当CAN和K线引脚列表都为空时才视为空
    public boolean isEmpty(){
        // OTHER is not checked: with CAN null and K empty this returns true even if OTHER has
        // entries.
        boolean empty = true;
        if ((CAN == null || CAN.size() <= 0) && (K == null || K.size() <= 0)){
            empty = true;
        }else {
            empty = false;
        }
        return empty;
    }
    public void setCAN(List<PinAndBaudRateInfo> CAN) {
        this.CAN = CAN;
    }

    public void setK(List<PinAndBaudRateInfo> kLinePins) {
        this.K = kLinePins;
    }

    public void setOTHER(List<PinAndBaudRateInfo> OTHER) {
        this.OTHER = OTHER;
    }

    private byte success;

    public void setSuccess(byte success) {
        this.success = success;
    }

}
