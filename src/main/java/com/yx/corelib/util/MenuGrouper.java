package com.yx.corelib.util;

import android.icu.text.Transliterator;

import com.yx.corelib.xml.model.Menu;

import java.util.ArrayList;
import java.util.List;

/**
 * 按首字母分组车型菜单: menus whose captions begin with the same letter (Chinese captions by the
 * letter of their pinyin) form one group; one group per letter A..Z, empty letters included, as
 * IndexMenuActivity labels group i with the i-th letter. A caption with no letter initial has no
 * group. The order of the menus inside a group is kept.
 */
public class MenuGrouper {
    private Transliterator toLatin;

    public List<List<Menu>> groupByInitial(List<Menu> menus) {
        List<List<Menu>> groups = new ArrayList<List<Menu>>();
        for (char letter = 'A'; letter <= 'Z'; letter++) {
            groups.add(new ArrayList<Menu>());
        }
        if (menus != null) {
            for (Menu menu : menus) {
                String initial = initialOf(menu.getCaption());
                if (initial != null) {
                    groups.get(initial.charAt(0) - 'A').add(menu);
                }
            }
        }
        return groups;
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
