/*
 * Fixed request frames, one per device info item, that ReadVdiInfo wraps in Commands and sends
 * whole, with the send length taken from each array's length.
 */
package com.yx.corelib.communication.vdi;

public class CommandData {
    /**
     * Stored by reference in each Command, so a write into one of these arrays changes what every
     * later send of that command transmits.
     */
    public static final byte[] CMD_DATA_SN = new byte[]{(byte) 0xC4, (byte) 0x00, 0x05, 0x02, (byte) 0xCB};
    public static final byte[] CMD_DATA_XAPP_VERSION = new byte[]{(byte) 0xC4, (byte) 0x00, 0x05, 0x06, (byte) 0xCF};
    public static final byte[] CMD_DATA_CHIP = new byte[]{(byte) 0xC4, (byte) 0x00, 0x05, 0x07, (byte) 0xD0};
    public static final byte[] CMD_DATA_XBOOT = new byte[]{(byte) 0xC4, (byte) 0x00, 0x05, 0x05, (byte) 0xCE};
    public static final byte[] CMD_DATA_HARD_VERSION = new byte[]{(byte) 0xC4, (byte) 0x00, 0x05, 0x03, (byte) 0xCC};
    public static final byte[] CMD_DATA_MODEL = new byte[]{(byte) 0xC4, (byte) 0x00, 0x05, 0x01, (byte) 0xCA};
    public static final byte[] CMD_DATA_SPECIALINSPECTION = new byte[]{(byte) 0xCA, (byte) 0x00, 0x06, 0x00, 0x00, (byte) 0xD0};
}
