/*
 * Collects the menu nodes to show from UI data. For type 7, each CSV entry's value is a menu ID
 * looked up directly in the registry. For type 10, each entry at position 0 names a cached reply
 * whose strings give a parent menu ID first, followed by child IDs found under that parent. Other
 * types add nothing to results.
 */
package com.yx.corelib.protocol;

import com.yx.corelib.core.DataCache;
import com.yx.corelib.model.ProtocolData;
import com.yx.corelib.model.UIShowData;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.xml.model.ConfigEntry;
import com.yx.corelib.xml.model.MDSMenu;
import com.yx.corelib.xml.model.XmlModelRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能： 菜单转换器
 */

public class MenuConverter {

    /**
     * 转换菜单树
     */
    public static void appendMenus(UIShowData showData, List<MDSMenu> results, MDSMenu mdsMenu) {
        if (showData == null) return;
        if (results == null) return;
        for (int i = 0; i < showData.getVectorValue().size(); i++) {
            ConfigEntry entry = (ConfigEntry)
                    ParseUtils.parseCsvItem(showData.getVectorValue().get(i));
            // Every item is parsed before the type check, but only types 7 and 10 use the parsed
            // entry.
            if (showData.getType() == 7) {
                if (entry != null) {
                    String pid = entry.getValue();
                    if (pid != null) {
                        MDSMenu mdsMenu1 = XmlModelRegistry.getMenus().get(pid);
                        if (mdsMenu1 != null)
                            results.add(mdsMenu1);
                    }
                }
            } else if (showData.getType() == 10) {
                if (entry == null) continue;
                if (entry.getPosition() != 0) continue;
                // The cache key here is the entry's value, whereas the data-stream and ECU
                // converters key by type.
                ProtocolData rawData = DataCache.getProtocolData(entry.getValue());
                if (rawData == null) continue;
                List<String> strings = new ArrayList<>();
                ProtocolStrings.collectStrings(rawData.getBody(), strings);
                for (int k = 0; k < strings.size(); k++) {
                    // The first string replaces mdsMenu with the registry menu of that ID before
                    // any child is looked up.
                    if (k == 0) {
                        mdsMenu = XmlModelRegistry.getMenus().get(strings.get(k));
                        continue;
                    }
                    // An unknown parent ends the whole call, so later UI items are not processed.
                    // Menus already added stay in results.
                    if (mdsMenu == null) {
                        return;
                    } else {
                        // Children not found under the parent are skipped.
                        MDSMenu mdsMenu1 = mdsMenu.findChild(strings.get(k));
                        if (mdsMenu1 != null)
                            results.add(mdsMenu1);
                    }
                }
            }
        }
    }
}
