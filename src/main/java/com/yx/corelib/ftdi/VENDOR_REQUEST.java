/*
 * Package-private integer request codes, one per named operation, so callers can pass these values
 * instead of raw numbers.
 */
package com.yx.corelib.ftdi;

class VENDOR_REQUEST {
    static final int RESET = 0x00;
    static final int MODEM_CTRL = 0x01;
    static final int SET_FLOW_CONTROL = 0x02;
    static final int SET_BAUD_RATE = 0x03;
    static final int SET_DATA = 0x04;
    static final int GET_MODEM_STATUS = 0x05;
    static final int SET_EVENT_CHAR = 0x06;
    static final int SET_ERROR_CHAR = 0x07;
    /**
     * No code is defined for 0x08, so this one follows SET_ERROR_CHAR at 0x09; the _EE group
     * starts at 0x90.
     */
    static final int SET_LATENCY_TIMER = 0x09;
    static final int GET_LATENCY_TIMER = 0x0A;
    static final int SET_BIT_MODE = 0x0B;
    static final int GET_BIT_MODE = 0x0C;
    static final int READ_EE = 0x90;
    static final int WRITE_EE = 0x91;
    static final int ERASE_EE = 0x92;
}
