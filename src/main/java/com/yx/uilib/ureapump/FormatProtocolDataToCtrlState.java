/*
 * Splits the raw bytes of a ProtocolBody into strings and appends them to the given list, reading
 * two length-prefixed fields per loop pass. A null body adds nothing.
 */
package com.yx.uilib.ureapump;

import android.content.Context;

import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.model.ProtocolBody;

import java.util.List;
import java.util.Vector;

public class FormatProtocolDataToCtrlState {
	public static void Format(ProtocolBody protocolBody, List<String> ctrlStateList, Context mContext){
		Vector<Byte> vectorDataBuff;
        Vector<Byte> byteArray = null;
        Vector<Byte> byteArray2 = null;
		if(null == protocolBody){
			return;
		}else{
			vectorDataBuff = protocolBody.getVectorValue();
			int nPos = 0;
			int nLen;
			int nPre;
			byteArray = new Vector<Byte>();
			byteArray2 = new Vector<Byte>();

			// Each record holds two length-prefixed (big-endian 16-bit) strings
			while(nPos < vectorDataBuff.size()){
				if(nPos + 2 > vectorDataBuff.size()){
					break;
				}
				// The length is big-endian, so bytes 0x01 0x02 give (0x01 << 8) + 0x02 = 258.
				// Masking keeps negative Java bytes in the 0–255 range.
				nPre = (vectorDataBuff.get(nPos++).byteValue() << 8) & 0xFF00;
				nLen = (vectorDataBuff.get(nPos++).byteValue()) & 0xFF;
				nLen += nPre;
				// A header or body that runs past the end stops parsing silently, so a truncated
				// second field leaves an odd number of entries.
				if(nPos + nLen > vectorDataBuff.size()){
					break;
				}
				// The buffer is reused for every record, so it is cleared before each copy.
				byteArray.clear();
				// A zero length still adds an empty string, so each field keeps its position in
				// the list.
				if(nLen != 0){
					byteArray.addAll(vectorDataBuff.subList(nPos, nPos+nLen));
					ctrlStateList.add(ParseUtils.bytesToString(byteArray));
				}else{
					ctrlStateList.add("");
				}
				nPos += nLen;

				if(nPos + 2 > vectorDataBuff.size()){
					break;
				}
				nPre = (vectorDataBuff.get(nPos++).byteValue() << 8) & 0xFF00;
				nLen = (vectorDataBuff.get(nPos++).byteValue()) & 0xFF;
				nLen += nPre;
				if(nPos + nLen > vectorDataBuff.size()){
					break;
				}
				byteArray2.clear();
				if(nLen != 0){
					byteArray2.addAll(vectorDataBuff.subList(nPos, nPos+nLen));
					ctrlStateList.add(ParseUtils.bytesToString(byteArray2));
				}else{
					ctrlStateList.add("");
				}
				nPos += nLen;
			}
		}
	}
}
