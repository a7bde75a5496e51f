/*
 * Serialises a UIReturnData into a JSON string with type, label and valuevector, where valuevector
 * holds one {"value": ...} object per vector element, in vector order.
 */
package com.yx.corelib.util;

import com.yx.corelib.model.UIReturnData;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class UiReturnDataSerializer {
	public static String toJson(UIReturnData dataO) {
		JSONObject json = new JSONObject();
		try {
			json.put("type", dataO.getType());
			json.put("label", dataO.getLabel());

			JSONArray jArray = new JSONArray();
			Vector<String> data = dataO.getVectorValue();
			int size = 0;
			if (data != null && (size = data.size()) > 0) {
				for (int index = 0; index < size; index++) {
					JSONObject jsonData = new JSONObject();
					jsonData.put("value", data.get(index));
					jArray.put(jsonData);
				}
			}

			json.put("valuevector", jArray);

		} catch (Exception e) {
		}
		// Exceptions are swallowed. A null dataO returns "{}", and a failure partway returns
		// whatever keys were already put.
		return json.toString();
	}
}
