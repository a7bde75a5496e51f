package com.yx.corelib.util;

/**
 * 十六进制与字节/整型互相转化工具类
 */
public class HexUtils2 {

    public static String byteToHex(byte src) {
        String type = Integer.toHexString(src & 0xFF);
        if (type.length() < 2)
            type = "0" + type;
        return type;
    }

    public static String byteToHexString(byte src) {
        String type = byteToHex(src);
        String type2 = "";
        type2 += type;
        return type2;
    }

    /**
     * 把10 进制转换成16进制的字符
     */
    public static String decimalToHex(String value) {
        int n = Integer.parseInt(value, 10);
        String type2 = Integer.toString(n, 16);
        return "" + type2;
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
        byte[] src = new byte[4];
        int n = value < 0 ? ~value : value;
        int y = (40 - Integer.numberOfLeadingZeros(n)) / 8;

        for (int i = 0; i < y; i++) {
            src[3 - i] = (byte) (value >>> 8 * i);
        }
        return src;
    }
}
