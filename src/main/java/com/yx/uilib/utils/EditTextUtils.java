/*
 * Installs input filters on an EditText that drop a typed single space, drop any inserted text
 * matching a given regular expression, and optionally cap the length.
 */
package com.yx.uilib.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 编辑框工具类
 */
public class EditTextUtils {
    /**
     * 禁止输入空格及匹配规则的内容
     *
     * @param ed        编辑框
     * @param filterStr 规则
     * @param maxLength 最大长度 （为0时表示不限制）
     */
    public static void setEditTextInhibitInputSpaChat(EditText ed, final String filterStr, int maxLength) {
        InputFilter filter1 = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String speChat = " ";
                // Only a chunk that is exactly one space is rejected; pasted text that contains
                // spaces passes.
                if (source.toString().equals(speChat)) {// 输入的内容为变量内容时，返回""
                    return "";
                }
                return null;// 不过滤
            }
        };
        InputFilter filter2 = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The pattern is compiled on every keystroke. A match anywhere in the inserted
                // chunk discards the whole chunk, while returning null accepts it unchanged.
                Pattern emoji = Pattern.compile(filterStr);
                Matcher matcher = emoji.matcher(source.toString());
                if (matcher.find()) {// 找到匹配
                    return "";
                } else {
                    return null;
                }
            }
        };
        // setFilters replaces any filters already on the field. A maxLength of 0 adds no
        // LengthFilter, so length is unlimited.
        if (maxLength == 0) {
            ed.setFilters(new InputFilter[]{filter1, filter2});
        } else {
            ed.setFilters(new InputFilter[]{filter1, filter2, new InputFilter.LengthFilter(maxLength)});
        }
    }

}
