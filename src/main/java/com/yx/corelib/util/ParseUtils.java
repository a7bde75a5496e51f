/*
 * Converts configuration text into the integer codes, flags, byte arrays and strings used
 * elsewhere, and formats bytes as hex text. Keyword parsers map fixed words to codes and fall back
 * to a default on unknown input, while some of them throw on null or malformed values. The resolve
 * methods split a comma-separated list of names and translate each one through StrTableLoader
 * against the supplied string table map.
 */
package com.yx.corelib.util;

import com.yx.corelib.xml.model.ConfigEntry;
import com.yx.corelib.xml.model.StrTable;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Vector;

public class ParseUtils {

    /**
     * Matching ignores case. Null or an unknown word returns -1.
     */
    public static int parseValueType(String strType) {
        int nValueType = -1;
        if (strType == null)
            return -1;
        if (strType.equalsIgnoreCase("INT"))
            nValueType = ValueType.TYPE_INT;
        else if (strType.equalsIgnoreCase("STRING"))
            nValueType = ValueType.TYPE_STRING;
        else if (strType.equalsIgnoreCase("COMMAND"))
            nValueType = ValueType.TYPE_COMMAND;
        return nValueType;
    }

    public static int parseCtrlType(String strType) {
        // Null, empty or unrecognized text keeps UIShowDataType.DEFAULT.
        int nCtrlType = UIShowDataType.DEFAULT;
        if (null != strType && !strType.isEmpty()) {
            if (strType.equalsIgnoreCase("data_stream_ctrl"))
                nCtrlType = UIShowDataType.DATA_STREAM_CTRL;
            else if (strType.equalsIgnoreCase("vw_data_stream_ctrl"))
                nCtrlType = UIShowDataType.VW_DATA_STREAM_CTRL;
            else if (strType.equalsIgnoreCase("data_stream_wave_ctrl"))
                nCtrlType = UIShowDataType.DATA_STREAM_WAVE_CTRL;
            else if (strType.equalsIgnoreCase("data_stream_group_wave_ctrl"))
                nCtrlType = UIShowDataType.DATA_STREAM_GROUP_WAVE_CTRL;
            else if (strType.equalsIgnoreCase("list_ctrl"))
                nCtrlType = UIShowDataType.LIST_CTRL;
        }
        return nCtrlType;
    }

    /**
     * 解析csv中的一行数据。格式为：名称,第几列,类型
     */
    public static Object parseCsvItem(String csvItem) {
        ConfigEntry configEntry = new ConfigEntry();
        String name = null;
        String column = null;
        String type = null;
        try {
            // Example: "speed,3,int" gives name speed, position 3 and type int. Everything after
            // the second comma, including any further commas, becomes the type.
            int nIndex = csvItem.indexOf(',');
            // Input with no comma at all returns null without reaching the catch.
            if (nIndex == -1)
                return null;
            name = csvItem.substring(0, nIndex);
            csvItem = csvItem.substring(nIndex + 1, csvItem.length());
            nIndex = csvItem.indexOf(',');
            // With no second comma, indexOf returns -1 and substring throws. The catch then
            // returns null, as it does for a non-numeric column rejected by Integer.valueOf, or
            // for null input.
            column = csvItem.substring(0, nIndex);
            csvItem = csvItem.substring(nIndex + 1, csvItem.length());
            type = csvItem;
            configEntry.setName(name);
            configEntry.setPosition(Integer.valueOf(column));
            configEntry.setType(type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return configEntry;
    }

    /**
     * Null input gives an empty string. Otherwise the boxed bytes are unboxed into an array and
     * decoded as UTF-8, so a null element would make byteValue throw.
     */
    public static String bytesToString(Vector<Byte> bData) {
        if (null == bData)
            return "";

        byte[] bNewdata = new byte[bData.size()];
        for (int i = 0; i < bNewdata.length; i++) {
            bNewdata[i] = bData.get(i).byteValue();
        }
        String str = null;
        try {
            str = new String(bNewdata, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The decoded text is logged on every call.
        LogUtil.error("hxwStr", "值 +++ " + str);

        return str;
    }

    /**
     * 输出格式为: XX XX XX XX
     */
    public static String toHexString(byte[] bytes) {
        // Each byte is masked with 0xFF so negative values print as two digits, e.g. -1 gives FF
        // and 10 gives 0A. Every byte, including the last, is followed by a space, so {1,-1}
        // yields "01 FF ". Null or empty input returns null rather than an empty string.
        StringBuilder builder = new StringBuilder("");
        if (bytes == null || bytes.length <= 0)
            return null;
        for (int i = 0; i < bytes.length; i++) {
            String strTmp = Integer.toHexString(bytes[i] & 0xFF).toUpperCase();
            if (strTmp.length() < 2)
                builder.append(0);
            builder.append(strTmp);
            builder.append(' ');
        }

        return builder.toString();
    }

    /**
     * 输出格式为: XX XX XX XX
     */
    public static String toHexStringLimited(byte[] bytes, int nCountLimit) {
        StringBuilder builder = new StringBuilder("");
        if (bytes == null || bytes.length <= 0)
            return null;
        for (int i = 0; i < bytes.length; i++) {
            if (i >= nCountLimit)
                break;
            String strTmp = Integer.toHexString(bytes[i] & 0xFF).toUpperCase();
            if (strTmp.length() < 2)
                builder.append(0);
            builder.append(strTmp);
            builder.append(' ');
        }

        return builder.toString();
    }

    /**
     * Translations are concatenated with no separator. split drops trailing empty items, so "a,b,"
     * translates only a and b. A null list throws.
     */
    public static String resolveStrings(String strList, Map<String, StrTable> hmStrings) {
        String[] strArray = strList.split(",");
        String strReturn = "";
        for (int i = 0; i < strArray.length; i++) {
            String strName = strArray[i];
            strReturn += com.yx.corelib.xmlio.StrTableLoader.translate(hmStrings, strName);
        }
        return strReturn;
    }

    /**
     * Same as resolveStrings, but inserts one space between translations and none after the last
     * one.
     */
    public static String resolveStringsSpaced(String strList, Map<String, StrTable> hmStrings) {
        String[] strArray = strList.split(",");
        String strReturn = "";
        for (int i = 0; i < strArray.length; i++) {
            String strName = strArray[i];
            strReturn += com.yx.corelib.xmlio.StrTableLoader.translate(hmStrings, strName);
            if (i != (strArray.length - 1))
                strReturn += " ";
        }
        return strReturn;
    }

    /**
     * Only digits and uppercase A to F are found in the table, e.g. 'C' gives 12. Any other
     * character makes indexOf return -1, which is cast to the byte -1.
     */
    private static byte hexCharToValue(char ch) {
        String strTable = "0123456789ABCDEF";
        return (byte) strTable.indexOf(ch);
    }

    /**
     * Null or unknown text returns 0, the same code as left.
     */
    public static int parseAlignment(String strAlign) {
        if (strAlign == null)
            return 0;
        if (strAlign.equalsIgnoreCase("center")) {
            return 1;
        } else if (strAlign.equalsIgnoreCase("left")) {
            return 0;
        } else if (strAlign.equalsIgnoreCase("right")) {
            return 2;
        } else if (strAlign.equalsIgnoreCase("top")) {
            return 3;
        } else if (strAlign.equalsIgnoreCase("vertical_center")) {
            return 4;
        } else if (strAlign.equalsIgnoreCase("bottom")) {
            return 5;
        }
        return 0;
    }

    /**
     * Unknown text returns -1. A null argument throws, because equalsIgnoreCase is called on it.
     */
    public static int parseDialogType(String strType) {
        if (strType.equalsIgnoreCase("wait_dlg"))
            return 0;
        else if (strType.equalsIgnoreCase("yes|no"))
            return 1;
        else if (strType.equalsIgnoreCase("ok"))
            return 2;
        else if (strType.equalsIgnoreCase("TIMING"))
            return 3;
        else if (strType.equalsIgnoreCase("progress"))
            return 4;
        else if (strType.equalsIgnoreCase("OKTIMING"))
            return 5;
        return -1;
    }

    /**
     * Null or non-numeric input prints a stack trace and returns 0, so a result of 0 does not tell
     * a real zero apart from a failed parse.
     */
    public static long parseLongSafe(String strNumber) {
        long nReturn = 0;
        try {
            nReturn = Long.parseLong(strNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return nReturn;
    }

    /**
     * Null returns -1, and any unmatched word, including the empty string, returns 8. The codes do
     * not follow keyword order, and 9, 14, 16, 17 and 33 are never returned here.
     */
    public static int parseDataKind(String strKind) {
        if (strKind == null)
            return -1;
        if (strKind.equalsIgnoreCase("protocol_data"))
            return 0;
        else if (strKind.equalsIgnoreCase("function"))
            return 1;
        else if (strKind.equalsIgnoreCase("dtc_function"))
            return 15;
        else if (strKind.equalsIgnoreCase("ui_data_buffer"))
            return 2;
        else if (strKind.equalsIgnoreCase("int"))
            return 3;
        else if (strKind.equalsIgnoreCase("ui_control_data"))
            return 4;
        else if (strKind.equalsIgnoreCase("baic_zip_file"))
            return 28;
        else if (strKind.equalsIgnoreCase("get_ctrl_state"))
            return 22;
        else if (strKind.equalsIgnoreCase("string"))
            return 5;
        else if (strKind.equalsIgnoreCase("command"))
            return 6;
        else if (strKind.equalsIgnoreCase("function_param"))
            return 7;
        else if (strKind.equalsIgnoreCase("ECU_system_path"))
            return 10;
        else if (strKind.equalsIgnoreCase("control_ID"))
            return 11;
        else if (strKind.equalsIgnoreCase("connect_type"))
            return 12;
        else if (strKind.equalsIgnoreCase("DTC_state_column_name"))
            return 13;
        else if (strKind.equalsIgnoreCase("VCI_param_ID")) {
            return 18;
        } else if (strKind.equalsIgnoreCase("flash_file_kms")) {
            return 19;
        } else if (strKind.equalsIgnoreCase("brushnumber_id")) {
            return 20;
        } else if (strKind.equalsIgnoreCase("brushnumber_end--")) {
            return 21;
        } else if (strKind.equalsIgnoreCase("k_pin")) {
            return 23;
        } else if (strKind.equalsIgnoreCase("can_pin_baudrate")) {
            return 24;
        } else if (strKind.equalsIgnoreCase("seed_key")) {
            return 25;
        } else if (strKind.equalsIgnoreCase("seed_key_ex")) {
            return 26;
        } else if (strKind.equalsIgnoreCase("platform_version")) {
            return 27;
        } else if (strKind.equalsIgnoreCase("decrypt_result")) {
            return 29;
        } else if (strKind.equalsIgnoreCase("elec_controls")) {
            return 30;
        } else if (strKind.equalsIgnoreCase("get_pofile_from_ui")) {
            return 31;
        } else if (strKind.equalsIgnoreCase("select_ext_name")) {
            return 32;
        } else if (strKind.equalsIgnoreCase("system_path")) {
            return 34;
        } else
            return 8;
    }

    /**
     * Null or empty gives 0. A "0x" or "0X" anywhere in the text triggers hex parsing of
     * everything after the first two characters, e.g. "0x1F" gives 31. Otherwise the text is
     * parsed as decimal. Malformed text, or hex above 7FFFFFFF, throws NumberFormatException.
     */
    public static int parseIntOrZero(String strIntValue) {
        if (strIntValue == null || "".equals(strIntValue))
            return 0;
        int nIntValue = 0;
        if (strIntValue.indexOf("0x") >= 0 || strIntValue.indexOf("0X") >= 0)
            nIntValue = Integer.parseInt(strIntValue.substring(2, strIntValue.length()), 16);
        else
            nIntValue = Integer.valueOf(strIntValue);
        return nIntValue;
    }

    /**
     * Parses exactly as parseIntOrZero does, but null or empty input gives -1, the same value a
     * parsed "-1" returns.
     */
    public static int parseIntOrNegative(String strIntValue) {
        if (strIntValue == null || "".equals(strIntValue))
            return -1;
        int nIntValue = 0;
        if (strIntValue.indexOf("0x") >= 0 || strIntValue.indexOf("0X") >= 0)
            nIntValue = Integer.parseInt(strIntValue.substring(2, strIntValue.length()), 16);
        else
            nIntValue = Integer.valueOf(strIntValue);
        return nIntValue;
    }

    /**
     * Only a case-insensitive "true" yields true. Null, "false" and any other text yield false.
     */
    public static boolean parseBoolean(String strValue) {
        if (strValue == null)
            return false;
        boolean bReturn = false;
        if ("true".equalsIgnoreCase(strValue))
            bReturn = true;
        else if ("false".equalsIgnoreCase(strValue))
            bReturn = false;
        return bReturn;
    }

    /**
     * Behaves identically to parseBoolean, including the false default.
     */
    public static boolean parseBooleanAlt(String strValue) {
        if (strValue == null)
            return false;
        boolean bReturn = false;
        if ("true".equalsIgnoreCase(strValue))
            bReturn = true;
        else if ("false".equalsIgnoreCase(strValue))
            bReturn = false;
        return bReturn;
    }

    /**
     * Defaults to true: only a case-insensitive "false" yields false, so "no" or null still gives
     * true.
     */
    public static boolean parseBooleanDefaultTrue(String strValue) {
        if (strValue == null)
            return true;
        boolean bReturn = true;
        if ("true".equalsIgnoreCase(strValue))
            bReturn = true;
        else if ("false".equalsIgnoreCase(strValue))
            bReturn = false;
        return bReturn;
    }

    /**
     * The first six keywords must match case exactly, while the rest ignore case. Unknown text
     * returns 0, the same code as show_dtc, and null throws. Codes 5 and 16 are never produced.
     */
    public static int parseShowType(String strType) {
        int nType = 0;
        if (strType.equals("show_dtc"))
            nType = 0;
        else if (strType.equals("show_freeze_frame_dtc"))
            nType = 1;
        else if (strType.equals("show_freeze_frame_data_stream"))
            nType = 2;
        else if (strType.equals("data_stream_select"))
            nType = 3;
        else if (strType.equals("read_data_stream"))
            nType = 4;
        else if (strType.equals("show_Ecu_information"))
            nType = 6;
        else if (strType.equalsIgnoreCase("special_function_list"))
            nType = 7;
        else if (strType.equalsIgnoreCase("show_vw_data_stream"))
            nType = 8;
        else if (strType.equalsIgnoreCase("update_vw_data_stream"))
            nType = 9;
        else if (strType.equalsIgnoreCase("show_menu"))
            nType = 10;
        else if (strType.equalsIgnoreCase("obd_data_stream"))
            nType = 11;
        else if (strType.equalsIgnoreCase("obd_data_stream_select"))
            nType = 12;
        else if (strType.equalsIgnoreCase("obd_data_stream_group_select"))
            nType = 13;
        else if (strType.equalsIgnoreCase("show_select_file_dlg")) {
            nType = 14;
        } else if (strType.equalsIgnoreCase("show_smart_select_brushfile")) {
            nType = 19;
        } else if (strType.equalsIgnoreCase("show_active_menu")) {
            nType = 15;
        } else if (strType.equalsIgnoreCase("update_dtc")) {
            nType = 17;
        } else if (strType.equalsIgnoreCase("show_active_additional_menu")) {
            nType = 18;
            LogUtil.error("hxwAD", "nShowType***解析");
        } else if (strType.equalsIgnoreCase("show_ecu_file_down")) {
            nType = 20;
            LogUtil.error("hxwAD", "nShowType***解析");
        } else if (strType.equalsIgnoreCase("show_po_expert"))
            nType = 21;
        else if (strType.equalsIgnoreCase("show_po_auto"))
            nType = 22;
        else if (strType.equalsIgnoreCase("show_po_manual"))
            nType = 23;
        else if (strType.equalsIgnoreCase("show_po_cleardtc_grid"))
            nType = 24;
        else if (strType.equalsIgnoreCase("show_po_cleardtc_list"))
            nType = 25;
        return nType;
    }

    /**
     * Each string yields one byte built from its first two characters, high nibble first, e.g.
     * {"3F","0A"} gives {0x3F,0x0A}. Extra characters are ignored, and a string shorter than two
     * characters throws. A null or empty array returns null.
     */
    public static byte[] hexStringsToBytes(String[] strList) {
        if (null != strList && strList.length > 0) {
            byte[] bReturn = new byte[strList.length];
            for (int i = 0; i < bReturn.length; i++) {
                char[] charArray = strList[i].toCharArray();
                byte b1 = hexCharToValue(charArray[0]);
                byte b2 = hexCharToValue(charArray[1]);
                bReturn[i] = (byte) ((b1 << 4) | b2);
            }
            return bReturn;
        }
        return null;
    }
}
