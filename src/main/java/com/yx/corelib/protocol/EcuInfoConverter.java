/*
 * Builds ECUInfo rows from cached protocol replies for display. Each CSV item whose parsed entry
 * has position 0 names a cached ProtocolData by type, and its body is split into ID/value pairs.
 * Each pair becomes one row, numbered from 1. The caption is the first label found for the numeric
 * ID across the registry's parameter mappings. The information text is the value resolved through
 * the string tables and then trimmed, and rows are appended to the given list in order.
 */
package com.yx.corelib.protocol;

import android.content.Context;

import com.yx.corelib.core.DataCache;
import com.yx.corelib.model.ECUInfo;
import com.yx.corelib.model.IDAndValue;
import com.yx.corelib.model.ProtocolData;
import com.yx.corelib.model.ProtocolDataIDAndValue;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.xml.model.ConfigEntry;
import com.yx.corelib.xml.model.ParamMapping;
import com.yx.corelib.xml.model.XmlModelRegistry;

import java.util.List;
import java.util.Map;

/**
 * 功能：将ProtocolData类型的数据转换成ECUInfo类型
 */

public class EcuInfoConverter {

    /**
     * Does nothing when showData or results is null. The context is not read.
     */
    public static void appendEcuInfos(UIShowData showData, List<Object> results, Context context) {
        if (showData == null) return;
        if (results == null) return;
        for (int i = 0; i < showData.getVectorValue().size(); i++) {
            ConfigEntry entry = (ConfigEntry) ParseUtils.parseCsvItem(showData.getVectorValue().get(i));
            if (entry == null) continue;
            if (entry.getPosition() != 0) continue;
            ProtocolData rawData = DataCache.getProtocolData(entry.getType());
            if (rawData == null) continue;
            ProtocolDataIDAndValue idAndValue = new ProtocolDataIDAndValue();
            IdValueParser.parseIdValues(rawData.getBody(), idAndValue);
            List<IDAndValue> list = idAndValue.GetDatas();
            Map<String, ParamMapping> sourceMap;
            sourceMap = XmlModelRegistry.getSourceMap();
            int j = 0;
            while (j < list.size()) {
                ECUInfo info = new ECUInfo();
                // Numbering restarts at 1 for each cached reply.
                int number = j + 1;
                info.setStrId(String.valueOf(number));
                // A non-numeric ID has no label to look up, so the caption stays unset.
                int index = 0;
                boolean hasIndex = true;
                try {
                    index = Integer.parseInt(list.get(j).getStrID());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    hasIndex = false;
                }
                // Mappings are tried in map iteration order and null entries are skipped. The
                // first mapping that has a label for the ID supplies the caption.
                if (sourceMap != null && hasIndex) {
                    for (String key : sourceMap.keySet()) {
                        ParamMapping mapping = sourceMap.get(key);
                        if (mapping == null)
                            continue;
                        String value = mapping.getLabels().get(index);
                        if (value != null) {
                            info.setStrCaption(value);
                            break;
                        }
                    }
                }
                // Trimming happens after resolving, so leading and trailing spaces are dropped: "
                // 12V " becomes "12V".
                String resolve = ParseUtils.resolveStrings
                        (list.get(j).getStrValue(), XmlModelRegistry.getStrTables()).trim();
                info.setStrInformation(resolve);
                results.add(info);
                j = number;
            }
        }
    }

}
