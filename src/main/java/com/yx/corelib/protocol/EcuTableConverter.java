/*
 * Lists ECU information rows from cached protocol replies, keyed directly by each string in the UI
 * data rather than by a parsed CSV entry. Each ID/value pair in a reply becomes one ECUInfo
 * numbered from 1. Its caption is the ID translated through the string table in
 * DeviceInformation/StrTable.txt under the diagnostic root, or the raw ID when that table loads as
 * null.
 */
package com.yx.corelib.protocol;

import android.content.Context;

import com.yx.corelib.core.DataCache;
import com.yx.corelib.model.ECUInfo;
import com.yx.corelib.model.IDAndValue;
import com.yx.corelib.model.ProtocolData;
import com.yx.corelib.model.ProtocolDataIDAndValue;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.xml.model.StrTable;
import com.yx.corelib.xmlio.StrTableLoader;

import java.util.List;
import java.util.Map;

/**
 * 功能：Ecu表协议转换器
 */

public class EcuTableConverter {

    /**
     * Returns early on null arguments. The context is not read.
     */
    public static void appendEcuTableInfos(UIShowData showData,List<Object> results, Context context) {
        if (showData == null) return;
        if (results == null) return;
        for (int i = 0; i < showData.getVectorValue().size(); i++) {
            ProtocolData rawData = DataCache.getProtocolData(showData.getVectorValue().get(i));
            if (rawData == null) continue;
            ProtocolDataIDAndValue idAndValue = new ProtocolDataIDAndValue();
            LogUtil.debug("zhangsan",rawData.getBody().getVectorValue() + "");
            IdValueParser.parseIdValues(rawData.getBody(), idAndValue);
            // The table is reloaded from disk for each cached reply found, not once per call.
            Map<String, StrTable> map = StrTableLoader.loadStrTable(DiagnosticStorage.rootDirPath + "DeviceInformation/StrTable.txt");
            List<IDAndValue> idValues = idAndValue.GetDatas();
            int j = 0;
            while (j < idValues.size()) {
                ECUInfo info = new ECUInfo();
                int number = j + 1;
                info.setStrId(String.valueOf(number));
                if (map != null)
                    info.setStrCaption(StrTableLoader.translate(map, idValues.get(j).getStrID()));
                else
                    info.setStrCaption(idValues.get(j).getStrID());
                // Values are trimmed but, unlike the captions, are not translated through a string
                // table.
                info.setStrInformation(idValues.get(j).getStrValue().trim());
                results.add(info);
                j = number;
            }
        }
    }
}
