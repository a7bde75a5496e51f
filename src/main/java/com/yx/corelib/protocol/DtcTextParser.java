/*
 * Collects plain text DTC entries. For each position-0 display entry, it fetches the cached
 * protocol data keyed by the entry's type and appends that data's length-prefixed strings to the
 * caller's list through ProtocolStrings.collectStrings. Entries that fail to parse or have no
 * cached data are skipped.
 */
package com.yx.corelib.protocol;

import com.yx.corelib.core.DataCache;
import com.yx.corelib.model.ProtocolData;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.xml.model.ConfigEntry;

import java.util.List;

/**
 * DTC文本类型协议解析辅助类
 */
public class DtcTextParser {
    /**
     * 收集所有DTC，以便显示和存储
     */
    public static void collectTexts(UIShowData uiShow, List<String> oList) {
        if (uiShow == null) {
            return;
        }
        if (oList == null) {
            return;
        }
        for (int i = 0; i < uiShow.getVectorValue().size(); i++) {
            ConfigEntry captionEntry = (ConfigEntry) ParseUtils.parseCsvItem(uiShow.getVectorValue().get(i));
            if (captionEntry == null) {
                continue;
            }
            if (captionEntry.getPosition() == 0) {
                ProtocolData data = null;
                data = DataCache.getData(captionEntry.getType());
                if (data == null) {
                    continue;
                }

                // Nothing is deduplicated, so strings already in oList are appended again.
                ProtocolStrings.collectStrings(data.getBody(),oList);
            }
        }
    }
}
