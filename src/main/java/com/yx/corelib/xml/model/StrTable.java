/*
 * Holds an English and a Chinese string, turning each literal backslash-n pair into the system
 * line separator as the text is set.
 */
package com.yx.corelib.xml.model;

import java.io.Serializable;

// @Description: 多种语言
public class StrTable implements Serializable {

    private static final long serialVersionUID = -2157319161500790454L;

    private String strEnglish;

    private String strChinese;

    /**
     * Copies the text between matches of the two characters backslash and n, putting the line
     * separator in place of each match. For a literal A\nB, the first match is at index 1, so "A"
     * and the separator are appended and copying resumes at index 3, which appends "B". Text
     * without the pair comes back unchanged. The input must be non-null.
     */
    private String convertNewlines(String str) {
        int index = str.indexOf("\\n");
        if (index < 0) {
            return str;
        }
        StringBuffer sb = new StringBuffer();
        int lastIndex = 0;
        while (index >= 0) {
            sb.append(str.substring(lastIndex, index));
            sb.append(System.getProperty("line.separator"));
            lastIndex = index + 2;
            index = str.indexOf("\\n", index + 1);
        }
        sb.append(str.substring(lastIndex, str.length()));
        return sb.toString();
    }

    public String getChinese() {
        return strChinese;
    }

    public String getEnglish() {
        return strEnglish;
    }

    public void setChinese(String chinese) {
        this.strChinese = convertNewlines(chinese);
    }

    public void setEnglish(String english) {
        this.strEnglish = convertNewlines(english);
    }
}
