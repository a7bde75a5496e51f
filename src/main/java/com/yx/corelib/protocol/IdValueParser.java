/*
 * Splits a protocol body into id/value pairs and adds each to the given ProtocolDataIDAndValue in
 * stream order. Each pair is an id field then a value field, each a 2-byte big-endian length plus
 * that many bytes. A null body adds nothing.
 */
package com.yx.corelib.protocol;

import com.yx.corelib.model.IDAndValue;
import com.yx.corelib.model.ProtocolBody;
import com.yx.corelib.model.ProtocolDataIDAndValue;
import com.yx.corelib.util.ParseUtils;

import java.util.Vector;

/**
 * ID-Value结构的协议解析辅助类
 */
public class IdValueParser {

    public static void parseIdValues(ProtocolBody pBody, ProtocolDataIDAndValue ob) {
        if (pBody == null) {
            return;
        }
        try {
            Vector<Byte> vValue = pBody.getVectorValue();
            // ID和Value均由2字节大端长度和对应长度的内容组成

            Vector<Byte> bID = new Vector<Byte>();
            Vector<Byte> bValue = new Vector<Byte>();

            int pos = 0;
            int len = 0;
            // Example: bytes 00 02 x y 00 01 z give one pair, with the id from x y and the value
            // from z, and pos ends at 7. A truncated pair throws inside the try, and pairs added
            // before it stay added.
            while (pos < vValue.size()) {

                len = (vValue.get(pos).byteValue() << 8 & 0xff00) | (vValue.get(pos + 1).byteValue() & 0xff);
                pos = pos + 2;
                bID.clear();
                bID.addAll(vValue.subList(pos, pos + len));

                pos = pos + len;

                len = (vValue.get(pos).byteValue() << 8 & 0xff00) | (vValue.get(pos + 1).byteValue() & 0xff);
                pos = pos + 2;
                bValue.clear();
                bValue.addAll(vValue.subList(pos, pos + len));

                pos = pos + len;
                IDAndValue idValue = new IDAndValue(ParseUtils.bytesToString(bID), ParseUtils.bytesToString(bValue));
                ob.AddData(idValue);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
