/*
 * Collects pin and rate entries into three lists through chainable add methods, one pair each for
 * K, CAN and OTHER. build then hands those lists to a new ProtocolPin.
 */
package com.yx.uilib.jumper;

import java.util.ArrayList;
import java.util.List;

/**
 * The lists start empty rather than null, so a built ProtocolPin returns non-null K, CAN and OTHER
 * lists.
 */
public class ProtocolPinBuilder {
    private List<PinAndBaudRateInfo> K = new ArrayList<>();
    private List<PinAndBaudRateInfo> CAN = new ArrayList<>();
    private List<PinAndBaudRateInfo> OTHER = new ArrayList<>();


    public final ProtocolPinBuilder addCAN(PinAndBaudRateInfo canPin) {
        this.CAN.add(canPin);
        return this;
    }

    public final ProtocolPinBuilder addCAN(List<PinAndBaudRateInfo> canPin) {
        // The list overloads call addAll, which throws NullPointerException on a null list; the
        // single-entry overloads accept a null entry.
        this.CAN.addAll(canPin);
        return this;
    }

    public final ProtocolPinBuilder addK(PinAndBaudRateInfo kLinePin) {
        this.K.add(kLinePin);
        return this;
    }

    public final ProtocolPinBuilder addK(List<PinAndBaudRateInfo> kLinePin) {
        this.K.addAll(kLinePin);
        return this;
    }

    public final ProtocolPinBuilder addOther(PinAndBaudRateInfo other) {
        this.OTHER.add(other);
        return this;
    }

    public final ProtocolPinBuilder addOther(List<PinAndBaudRateInfo> other) {
        this.OTHER.addAll(other);
        return this;
    }



    public final ProtocolPin build() {
        // The builder's own lists are passed, not copies, so further add calls on the same builder
        // also change every ProtocolPin it built before.
        ProtocolPin protocolPin = new ProtocolPin(K, CAN);
        protocolPin.setOTHER(OTHER);
        return protocolPin;
    }


}
