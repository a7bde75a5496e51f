package com.yx.corelib.util;

/**
 * 字节、十六进制、二进制文本互相转化及打印工具类 (single-byte hex text is in HexUtils2, hex text
 * lists to bytes in ParseUtils).
 */
public class HexUtils {

    /**
     * 8 binary digits of the byte, e.g. 0x05 gives "00000101".
     */
    public static String byteToBinaryString(byte b) {
        String s = Integer.toBinaryString(b & 0xFF);
        StringBuilder sb = new StringBuilder();
        for (int i = s.length(); i < 8; i++) {
            sb.append('0');
        }
        return sb.append(s).toString();
    }

    /**
     * The binary digits of every byte, in order, with nothing between them.
     */
    public static String byteToBinaryString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(byteToBinaryString(b));
            }
        }
        return sb.toString();
    }

    /**
     * Two bytes, high byte first, as a short.
     */
    public static short bytesToShort(byte[] bytes) {
        return (short) (((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF));
    }

    /**
     * A short as two bytes, high byte first.
     */
    public static byte[] shortToBytes(short value) {
        return new byte[]{(byte) ((value >> 8) & 0xFF), (byte) (value & 0xFF)};
    }

    /**
     * Hex text ("0A1B") to bytes; an odd last digit is dropped.
     */
    public static byte[] hexToByte(String hex) {
        int len = hex.length() / 2;
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Upper-case hex of the value, padded with zeros to width digits.
     */
    public static String intToHexPadded(int value, Integer width) {
        String hex = Integer.toHexString(value).toUpperCase();
        StringBuilder sb = new StringBuilder();
        for (int i = hex.length(); i < width; i++) {
            sb.append('0');
        }
        return sb.append(hex).toString();
    }

    /**
     * The first len bytes as upper-case hex pairs separated by spaces.
     */
    public static String bytesToHexString(byte[] bytes, int len) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            int n = Math.min(len, bytes.length);
            for (int i = 0; i < n; i++) {
                if (i > 0) {
                    sb.append(' ');
                }
                sb.append(HexUtils2.byteToHex(bytes[i]).toUpperCase());
            }
        }
        return sb.toString();
    }

    /**
     * len bytes from off as one upper-case hex number; bigEndian false reads them last byte first.
     */
    public static String bytesSegmentToHex(byte[] bytes, int off, int len, boolean bigEndian) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int index = bigEndian ? off + i : off + len - 1 - i;
            sb.append(HexUtils2.byteToHex(bytes[index]).toUpperCase());
        }
        return sb.toString();
    }

    /**
     * Four bytes from off as an int; bigEndian false reads them last byte first.
     */
    public static int bytesToInt(byte[] bytes, int off, boolean bigEndian) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int index = bigEndian ? off + i : off + 3 - i;
            value = (value << 8) | (bytes[index] & 0xFF);
        }
        return value;
    }

    public static void logBytes(String tag, byte[] bytes) {
        if (bytes == null) {
            LogUtil.debug("HexUtils", tag + ": null");
            return;
        }
        LogUtil.debug("HexUtils", tag + ": " + bytesToHexString(bytes, bytes.length));
    }

    public static void logHexBytes(byte[] bytes) {
        logBytes("bytes", bytes);
    }
}
