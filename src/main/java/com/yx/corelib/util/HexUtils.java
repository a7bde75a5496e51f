package com.yx.corelib.util;

/**
 * 字节、十六进制、二进制文本及整型互相转化及打印工具类 (hex text lists to bytes are in ParseUtils).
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
                sb.append(byteToHex(bytes[i]).toUpperCase());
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
            sb.append(byteToHex(bytes[index]).toUpperCase());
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

    public static String byteToHex(byte src) {
        String type = Integer.toHexString(src & 0xFF);
        if (type.length() < 2)
            type = "0" + type;
        return type;
    }

    public static String byteToHexString(byte src) {
        return byteToHex(src);
    }

    /**
     * 把10 进制转换成16进制的字符
     */
    public static String decimalToHex(String value) {
        int n = Integer.parseInt(value, 10);
        return Integer.toString(n, 16);
    }

    public static String hexToDecimal(String hexstr) {
        if (hexstr == null)
            return null;
        hexstr = hexstr.toUpperCase();
        if (hexstr.contains("")) {
            hexstr = hexstr.substring(hexstr.lastIndexOf("") + 1, hexstr.length());
            return String.valueOf(Integer.parseInt(hexstr, 16));
        }
        return hexstr;
    }

    /**
     * 整型转换成字节
     */
    public static byte[] intToBytes(int value) {
        // Big-endian, as bytesToInt reads it; a negative value's upper bytes carry its sign.
        byte[] src = value < 0 ? new byte[]{-1, -1, -1, -1} : new byte[4];
        int n = value < 0 ? ~value : value;
        int y = (40 - Integer.numberOfLeadingZeros(n)) / 8;

        for (int i = 0; i < y; i++) {
            src[3 - i] = (byte) (value >>> 8 * i);
        }
        return src;
    }
}
