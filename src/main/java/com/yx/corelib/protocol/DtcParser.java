/*
 * Builds DTC lists and return-code text from UI display entries. collectDtcs takes each entry at
 * position 0 and fetches the cached protocol data named by the entry's type. IdValueParser splits
 * that data into id/value pairs. Each id is filled in from XmlModelRegistry's DTC map and appended
 * to the caller's list unless the same id and status is already there. getFirstText resolves the
 * type text of the first entry at position 13.
 */
package com.yx.corelib.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.yx.corelib.core.DataCache;
import com.yx.corelib.model.Dtc;
import com.yx.corelib.model.IDAndValue;
import com.yx.corelib.model.ProtocolData;
import com.yx.corelib.model.ProtocolDataIDAndValue;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.xml.model.ConfigEntry;
import com.yx.corelib.xml.model.DTC;
import com.yx.corelib.xml.model.XmlModelRegistry;

import java.util.List;
import java.util.Map;

/**
 * DTC协议解析辅助类
 */
public class DtcParser {
    /**
     * 收集所有DTC，以便显示和存储
     */
    public static void collectDtcs(UIShowData uiShow, List<Object> oList, Context ctx) {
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
                ProtocolDataIDAndValue tmpData = new ProtocolDataIDAndValue();
                IdValueParser.parseIdValues(data.getBody(), tmpData);
                List<IDAndValue> datas = tmpData.GetDatas();

                Map<String, DTC> allDtc = XmlModelRegistry.getDtcs();
                for (int j = 0; j < datas.size(); j++) {
                    Dtc d = new Dtc();
                    d.setId(datas.get(j).getStrID());
                    // The id is upper-cased before lookup, so an id of "p0101" finds a key
                    // "P0101".
                    DTC dd = allDtc.get(datas.get(j).getStrID().toUpperCase());
                    if (dd != null) {
                        d.setFaultCode(dd.getCaption());
                        d.setDescription(dd.getDescription());
                        d.setFunctionID(dd.getRepairGuide());
                        d.setLinkFile(dd.getLinkFile());
                    } else {
                        // Ids missing from the registry show the raw id as the fault code, with an
                        // empty description.
                        d.setFaultCode(datas.get(j).getStrID());
                        d.setDescription("");
                    }

                    d.setStatus(ParseUtils.resolveStringsSpaced(datas.get(j).getStrValue(), XmlModelRegistry.getStrTables()));

                    boolean isExist = false;
                    // Every element of oList is cast to Dtc, so the list must hold only Dtc
                    // objects. Id and status are both compared ignoring case, so the same id with
                    // a different status is added as a new entry.
                    for (int k = 0; k < oList.size(); k++) {
                        String fc = ((Dtc) oList.get(k)).getId();
                        String ds = ((Dtc) oList.get(k)).getStatus();
                        if (fc.equalsIgnoreCase(d.getId()) && ds.equalsIgnoreCase(d.getStatus())) {
                            isExist = true;
                            break;
                        }
                    }

                    if (!isExist) {
                        oList.add(d);
                    }
                }
            }
        }
    }

    /**
     * 获取第一个标题Caption解析内容，以显示返回代码描述
     */
    public static String getFirstText(UIShowData uiShow) {
        if (uiShow == null) {
            return "";
        }
        String result = "";
        for (int i = 0; i < uiShow.getVectorValue().size(); i++) {
            ConfigEntry captionEntry = (ConfigEntry) ParseUtils.parseCsvItem(uiShow.getVectorValue().get(i));
            if (captionEntry == null) {
                continue;
            }
            // The loop stops at the first position-13 entry even when its type is empty, and
            // result then stays "".
            if (captionEntry.getPosition() == 13)// 返回代码描述
            {
                String ss = captionEntry.getType();
                if (!TextUtils.isEmpty(ss)) {
                    result = ParseUtils.resolveStrings(ss, XmlModelRegistry.getStrTables());
                }
                break;
            }
        }

        return result;
    }
}
