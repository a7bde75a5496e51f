/*
 * Holds a process-wide language setting and turns string-table keys into text in that language.
 * loadStrTable builds a key-to-StrTable map from a tab-separated GBK text file. translate looks a
 * key up first in such a map, then in the global table set held by XmlModelRegistry, and picks the
 * Chinese, English or traditional-Chinese text according to the current language. setLanguage
 * changes what every later translate call returns.
 */
package com.yx.corelib.xmlio;

import cn.com.cjf.CJFBeanFactory;

import com.yx.corelib.communication.DataService;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.FileUtil;
import com.yx.corelib.log.DiagnosisLogger;
import com.yx.corelib.xml.model.StrTable;
import com.yx.corelib.xml.model.XmlModelRegistry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class StrTableLoader {
    /**
     * Compared against Locale toString values in translate; starts as simplified Chinese.
     */
    private static String language = Locale.SIMPLIFIED_CHINESE.toString();

    /**
     * Converts simplified Chinese text to traditional characters; called only for the
     * traditional-Chinese setting.
     */
    private static String toTraditional(String value) {
        return CJFBeanFactory.getChineseJF().chineseJan2Fan(value);
    }

    public static String getLanguage() {
        return language;
    }
    // XML模型翻译
    public static String translate(Map<String, StrTable> map, String v) {
        // A null key yields the empty string; other keys are trimmed before lookup, so " K1 " and
        // "K1" find the same entry.
        if (v == null)
            return "";
        v = v.trim();

        StrTable strTable = map.get(v);
        if(strTable==null){ // 在全局字符串表中查找
            if (XmlModelRegistry.getStrTableSet() == null ||
                    XmlModelRegistry.getStrTableSet().size() <= 0){
                // With no global table, or no entry in it, an unknown key is returned as its own
                // display text.
                return v;
            } else {
                StrTable globalStrTable = XmlModelRegistry.getStrTableSet().get(v);
                if(globalStrTable==null){
                    return v;
                } else {
                    strTable=globalStrTable;
                }
            }
        }
        // 语言包取值
        if (Locale.SIMPLIFIED_CHINESE.toString().equals(language))
            return strTable.getChinese();
        else if (Locale.ENGLISH.toString().equals(language))
            return strTable.getEnglish();
        else if (Locale.TRADITIONAL_CHINESE.toString().equals(language))
            return toTraditional(strTable.getChinese());
        // Reached when the language setting matches none of the three locales, so the caller gets
        // null.
        return null;
    }

    public static Map<String, StrTable> loadStrTable(String path) {
        Map<String, StrTable> strTableMap = new HashMap<String, StrTable>();
        try {
            String newPath = FileUtil.copyToTempXml(path);
            LogUtil.info("cdz", "newPath path=" + path);
            File file = new File(newPath);
            if (file.isFile() && file.exists()) {
                InputStreamReader input = new InputStreamReader(new FileInputStream(file), "GBK");
                BufferedReader bf = new BufferedReader(input);
                String str;
                // Each line splits on tabs into key, Chinese and English; "K1\tX\tStart" stores
                // key "K1" with Chinese "X" and English "Start". Lines with fewer than three
                // fields are skipped, extra fields are ignored, and a repeated key keeps its last
                // line.
                while ((str = bf.readLine()) != null) {
                    StrTable strTable = new StrTable();
                    String[] array = str.split("\t");
                    if (array.length >= 3) {
                        strTable.setChinese(array[1].trim());
                        strTable.setEnglish(array[2].trim());
                        strTableMap.put(array[0].trim(), strTable);
                    }
                }
                input.close();
            } else {
                System.out.println("找不到指定的文件");
                DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.UNZIPTAG, "ERROR " + " decode strTable-->" + path + "-->" + newPath + "-->isFile=" + file.isFile() + "===exists" + "=" + file.exists()));
            }
            // Reached whether or not the file was found, but skipped when reading throws.
            FileUtil.deleteIfNameChanged(newPath, path);
        } catch (Exception e) {
            System.out.println("读取文件内容出错");
            DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.UNZIPTAG, "ERROR " + " decode strTable-->" + path + "-->" + e.toString()));
            e.printStackTrace();
        }
        // On failure the map holds whatever lines were read before it, possibly none.
        return strTableMap;
    }

    public static void setLanguage(String language) {
        StrTableLoader.language = language;
    }
}
