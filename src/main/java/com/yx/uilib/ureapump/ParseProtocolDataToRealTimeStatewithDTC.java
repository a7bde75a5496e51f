/*
 * Splits a protocol payload into status rows for a real-time display. Format walks the byte vector
 * record by record, and each record has four length-prefixed segments read through segmentLength.
 * The color and bold segments are parsed as decimal text into ints, and with the caption and DTC
 * text they become one RealTimeStateInfo appended to the caller's list. A malformed or truncated
 * tail stops parsing but keeps the rows already added.
 */
package com.yx.uilib.ureapump;

import android.content.Context;

import com.yx.corelib.model.ProtocolBody;
import com.yx.corelib.util.ParseUtils;

import java.util.List;
import java.util.Vector;

public class ParseProtocolDataToRealTimeStatewithDTC {
    /**
     * 解析协议数据到实时状态列表
     * 每条记录由四段组成，每段以 2 字节长度（高字节在前）开头，后跟该长度的数据：
     * 颜色、粗体、标题、故障码
     *
     * @param data
     * @param arrayList
     */
    public static void Format(ProtocolBody data, List<RealTimeStateInfo> arrayList, Context context) {
        if (data == null) {
            return;
        }
        Vector<Byte> vector = data.getVectorValue();
        int index = 0;
        int len = 0;
        // The four buffers are reused for every record and cleared before each copy, since each
        // row keeps only the strings built from them.
        Vector<Byte> color = new Vector<>();
        Vector<Byte> bold = new Vector<>();
        Vector<Byte> strCaption = new Vector<>();
        Vector<Byte> strDTC = new Vector<>();
        // Each pass consumes exactly one record and leaves index on the first prefix byte of the
        // next record.
        while ((index) < vector.size()) {
            len = segmentLength(vector, index);
            if (len < 0) {
                return;
            }
            //REL
            color.clear();
            color.addAll(vector.subList(index + 2, index + 2 + len));

            //FC
            index = index + len + 2;
            len = segmentLength(vector, index);
            if (len < 0) {
                return;
            }
            bold.clear();
            bold.addAll(vector.subList(index + 2, index + 2 + len));

            //CP
            index = index + len + 2;
            len = segmentLength(vector, index);
            if (len < 0) {
                return;
            }
            strCaption.clear();
            strCaption.addAll(vector.subList(index + 2, index + 2 + len));

            //可疑DTC
            index = index + len + 2;
            len = segmentLength(vector, index);
            if (len < 0) {
                return;
            }
            strDTC.clear();
            strDTC.addAll(vector.subList(index + 2, index + 2 + len));
            index = index + len + 2;
            // Integer.parseInt throws NumberFormatException if the bold or color text is not a
            // decimal number. The constructor takes bold before color.
            arrayList.add(new RealTimeStateInfo(Integer.parseInt(ParseUtils.bytesToString(bold)), Integer.parseInt(ParseUtils.bytesToString(color)), ParseUtils.bytesToString(strCaption),ParseUtils.bytesToString(strDTC)));
        }

    }

    /**
     * Returns the segment length at index, or -1 if the two-byte prefix or the payload it
     * announces would run past the end of the vector.
     */
    private static int segmentLength(Vector<Byte> vector, int index) {
        if (index < 0 || index + 2 > vector.size()) {
            return -1;
        }
        // The masks undo sign extension of Java bytes: the prefix 0x01 0x02 gives 258, and 0x80
        // 0xFF gives 0x80FF rather than a negative number.
        int len = ((vector.get(index) << 8) & 0xFF00) | (vector.get(index + 1) & 0x00FF);
        return index + 2 + len <= vector.size() ? len : -1;
    }


}
