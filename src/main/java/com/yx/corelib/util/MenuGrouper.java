package com.yx.corelib.util;

import android.icu.text.Transliterator;

import com.yx.corelib.xml.model.Menu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 按首字母分组车型菜单: menus whose captions begin with the same letter (Chinese captions by the
 * letter of their pinyin) form one group; groups run A..Z, then "#" for the rest. The order of the
 * menus inside a group is kept.
 */
public class MenuGrouper {
    private Transliterator toLatin;

    public List<List<Menu>> groupByInitial(List<Menu> menus) {
        Map<String, List<Menu>> groups = new TreeMap<String, List<Menu>>();
        List<Menu> others = new ArrayList<Menu>();
        if (menus != null) {
            for (Menu menu : menus) {
                String initial = initialOf(menu.getCaption());
                if (initial == null) {
                    others.add(menu);
                    continue;
                }
                List<Menu> group = groups.get(initial);
                if (group == null) {
                    group = new ArrayList<Menu>();
                    groups.put(initial, group);
                }
                group.add(menu);
            }
        }
        List<List<Menu>> result = new ArrayList<List<Menu>>(groups.values());
        if (!others.isEmpty()) {
            result.add(others);
        }
        return result;
    }

    private String initialOf(String caption) {
        if (caption == null || caption.trim().isEmpty()) {
            return null;
        }
        char c = caption.trim().charAt(0);
        if (!Character.isLetter(c)) {
            return null;
        }
        if (c > 0x7F) {
            if (toLatin == null) {
                toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            String latin = toLatin.transliterate(String.valueOf(c));
            if (latin.isEmpty() || !Character.isLetter(latin.charAt(0)) || latin.charAt(0) > 0x7F) {
                return null;
            }
            c = latin.charAt(0);
        }
        return String.valueOf(Character.toUpperCase(c));
    }
}
