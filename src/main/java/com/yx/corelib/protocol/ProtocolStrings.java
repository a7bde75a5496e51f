/*
 * Reads a protocol body as back-to-back strings, each a 2-byte big-endian length followed by that
 * many bytes. parseJoined returns them joined with commas, and collectStrings appends them to a
 * list. Both stop quietly at a header shorter than 2 bytes or at a length that runs past the end,
 * keeping what was read before it.
 */
package com.yx.corelib.protocol;

import com.yx.corelib.model.ProtocolBody;
import com.yx.corelib.util.ParseUtils;

import java.util.List;
import java.util.Vector;

/**
 * 字符串类型协议解析辅助类
 */
public class ProtocolStrings {

    public static String parseJoined(ProtocolBody pBody) {
        StringBuffer sb = new StringBuffer();

        if (pBody == null) {
            return null;
        }
        Vector<Byte> vValue = pBody.getVectorValue();
        // 每项数据由2字节大端长度和对应长度的内容组成，结果以逗号连接
        Vector<Byte> bs = new Vector<Byte>();
        int pos = 0;
        int len = 0;
        while (pos < vValue.size()) {
            // A lone trailing byte cannot form a length header, so reading ends here.
            if (vValue.size() - pos < 2) {
                break;
            }
            len = (vValue.get(pos).byteValue() << 8 & 0xff00) | (vValue.get(pos + 1).byteValue() & 0xff);
            pos += 2;
            // A length larger than the bytes left stops the loop before subList could throw.
            if (len > vValue.size() - pos) {
                break;
            }
            bs.clear();
            bs.addAll(vValue.subList(pos, pos + len));
            pos += len;
            String str = ParseUtils.bytesToString(bs);
            sb.append(str);

            sb.append(",");
        }
        try {
            // Drops the trailing comma, turning "a,b," into "a,b". With no items, lastIndexOf
            // gives -1 and substring throws, so the catch leads to "" being returned.
            return sb.toString().substring(0, sb.toString().lastIndexOf(","));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static void collectStrings(ProtocolBody pBody, List<String> strs) {
        if (pBody == null) {
            return;
        }
        Vector<Byte> vValue = pBody.getVectorValue();

        Vector<Byte> bs = new Vector<Byte>();
        int pos = 0;
        int len = 0;
        // Same bounds checks as parseJoined, but each string goes straight into strs, empty ones
        // included.
        while (pos < vValue.size()) {
            if (vValue.size() - pos < 2) {
                break;
            }
            len = (vValue.get(pos).byteValue() << 8 & 0xff00) | (vValue.get(pos + 1).byteValue() & 0xff);
            pos += 2;
            if (len > vValue.size() - pos) {
                break;
            }
            bs.clear();
            bs.addAll(vValue.subList(pos, pos + len));

            pos += len;
            String str = ParseUtils.bytesToString(bs);
            strs.add(str);
        }
    }

}
