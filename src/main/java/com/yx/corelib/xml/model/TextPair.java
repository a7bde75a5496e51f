/*
 * Pairs a code with its text, both read through getters.
 */
package com.yx.corelib.xml.model;

public class TextPair { // Code, Text
    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    private String code;           // 代码
    private String text;           // 文本
}
