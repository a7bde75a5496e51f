/*
 * Turns a list of bound-menu entries into Menu objects marked active, copying the name to the
 * caption and the number to the path.
 */
package com.yx.corelib.util;

import com.yx.corelib.jsonbean.bindSystem.MENUBIND;
import com.yx.corelib.xml.model.Menu;

import java.util.ArrayList;
import java.util.List;

public class MenuConverter {



    public static List<Menu> convertMenus(List<MENUBIND> bindList) {

        // Null or empty input returns null, not an empty list.
        if (bindList == null || bindList.size() == 0) {
            return null;
        }

        List<Menu> list = new ArrayList<>();
        for (MENUBIND bind : bindList) {
            Menu menu = new Menu();
            menu.setSystemActive(true);
            menu.setCaption(bind.getMenuName());
            menu.setPath(bind.getNumber());
            list.add(menu);
        }

        return list.size() == 0 ? null : list;
    }


}
