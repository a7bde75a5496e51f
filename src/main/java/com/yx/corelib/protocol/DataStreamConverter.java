/*
 * Turns cached protocol replies into data-stream rows for display. Each CSV item in the UI data
 * whose parsed entry has position 0 names a cached ProtocolData by type. Its body is split into
 * ID/value pairs, and each pair becomes one DataStreamInfo. The group, caption, min, max and unit
 * come from the first filtered stream group that knows the pair's numeric ID. The value text is
 * resolved through the registry's string tables, and rows are appended to the caller's list in
 * pair order.
 */
package com.yx.corelib.protocol;

import android.content.Context;

import com.yx.corelib.core.DataCache;
import com.yx.corelib.model.DataStreamInfo;
import com.yx.corelib.model.IDAndValue;
import com.yx.corelib.model.ProtocolData;
import com.yx.corelib.model.ProtocolDataIDAndValue;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.xml.model.ConfigEntry;
import com.yx.corelib.xml.model.DataStreamGroup;
import com.yx.corelib.xml.model.XmlModelRegistry;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 将ProtocolData类型的数据转换成数据流信息
 */

public class DataStreamConverter {

    /**
     * Appends to infos and does not read context. Returns without change when either argument is
     * null.
     */
    public static void appendDataStreams(UIShowData showData, List<Object> infos,Context context) {
        if(showData == null) return;
        if(infos == null) return;
        for(int i = 0; i < showData.getVectorValue().size(); i ++) {
            ConfigEntry entry = (ConfigEntry)ParseUtils.parseCsvItem(showData.getVectorValue().get(i));
            if(entry == null) continue;
            if(entry.getPosition() != 0) continue;
            ProtocolData rawData = DataCache.getProtocolData(entry.getType());
            if(rawData == null) continue;
            ProtocolDataIDAndValue idAndValue = new ProtocolDataIDAndValue();
            IdValueParser.parseIdValues(rawData.getBody(),idAndValue);
            List<IDAndValue> values = idAndValue.GetDatas();
            Map<String,DataStreamGroup> mapDataStreams = XmlModelRegistry.getFilteredGroups();
            int index = 0;
            while(index < values.size()) {
                DataStreamInfo dataStreamInfo = new DataStreamInfo();
                // Rows are numbered from 1 within each cached reply, so the third pair gets ID
                // "3". Numbering restarts for the next CSV item.
                int strID = index + 1;
                dataStreamInfo.setStrID(String.valueOf(strID));
                // The pair's ID must be a decimal string, because Integer.parseInt throws
                // NumberFormatException out of this method on anything else.
                int id = Integer.parseInt(values.get(index).getStrID());
                if (mapDataStreams != null) {
                    // Groups are scanned in the map's iteration order and the first that holds the
                    // ID wins. If none does, the row keeps only its number and value.
                    Iterator it = mapDataStreams.keySet().iterator();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        DataStreamGroup group = mapDataStreams.get(key);
                        DataStreamInfo info = group.getStreamInfos().get(id);
                        if (info != null) {
                            dataStreamInfo.setStrGroup(group.getGroupName());
                            dataStreamInfo.setStrCaption(info.getStrCaption());
                            dataStreamInfo.setStrMinValue(info.getStrMinValue());
                            dataStreamInfo.setStrMaxValue(info.getStrMaxValue());
                            dataStreamInfo.setStrUnit(info.getStrUnit());
                            break;
                        }
                    }
                }
                String value = ParseUtils.resolveStrings(values.get(index).getStrValue(),XmlModelRegistry.getStrTables());
                dataStreamInfo.setStrValue(value);
                infos.add(dataStreamInfo);
                index = strID;
            }
        }
    }
}
