/*
 * Turns a protocol body into RealTimeStateInfo records. The body is a run of triples of
 * length-prefixed fields (state, time, caption), each prefix two big-endian bytes. Parsing stops
 * quietly at the first field whose prefix or data would run past the end, keeping the records
 * already added.
 */
package com.yx.uilib.ureapump;

import android.content.Context;

import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.model.ProtocolBody;

import java.util.List;
import java.util.Vector;

public class ParseProtocolDataToRealTimeState {
	//解析ProtocolBody数据为实时状态体集合
	public static void Format(ProtocolBody data, List<RealTimeStateInfo> listview,
							  Context context) {
		if (data == null) {
			return;
		}
		Vector<Byte> mValueData = data.getVectorValue();
		// 循环内复用，避免频繁new
		Vector<Byte> state = new Vector<Byte>();
		Vector<Byte> time = new Vector<Byte>();
		Vector<Byte> caption = new Vector<Byte>();
		int i = 0;
		while (i < mValueData.size()) {
			if (!hasField(mValueData, i)) {
				return;
			}
			// Masking undoes Java's signed bytes, so 0x01, 0xFF gives 511 rather than a negative
			// sum.
			int length = (mValueData.get(i) << 8 & 0xFF00)
					| (mValueData.get(i+1) & 0xFF);
			state.clear();
			//直接取i+2-i+length的数据
			//subList(fromIndex, toIndex)范围[fromIndex, toIndex)
			i += 2;
			state.addAll(mValueData.subList(i, i+length));
			i += length;
			if (!hasField(mValueData, i)) {
				return;
			}
			length = ((mValueData.get(i) << 8) & 0xFF00)
					| (mValueData.get(i+1) & 0xFF);
			time.clear();
			i += 2;
			time.addAll(mValueData.subList(i, i+length));
			i += length;
			if (!hasField(mValueData, i)) {
				return;
			}
			length = ((mValueData.get(i) << 8) & 0xFF00)
					| (mValueData.get(i+1) & 0xFF);
			caption.clear();
			i += 2;
			caption.addAll(mValueData.subList(i, i+length));
			i += length;
			//格式化状态数据为RealTimeStateInfo 集合
			listview.add(new RealTimeStateInfo(Integer
					.parseInt(ParseUtils.bytesToString(time)), Integer
					.parseInt(ParseUtils.bytesToString(state)),
					ParseUtils.bytesToString(caption)));
		}

	}

	// 判断从offset起是否包含完整的长度字段及其后的数据
	private static boolean hasField(Vector<Byte> data, int offset) {
		// The field needs two prefix bytes plus the declared length within the vector.
		if (offset < 0 || offset + 2 > data.size()) {
			return false;
		}
		int length = (data.get(offset) << 8 & 0xFF00)
				| (data.get(offset + 1) & 0xFF);
		return offset + 2 + length <= data.size();
	}
}
