// Stand-in for the cjf Chinese converter (cn.com.cjf.CJFBeanFactory), which no registry serves: the
// converter, handed on to the platform's ICU transliterators "Hans-Hant" and "Hant-Hans".
package cn.com.cjf;

import android.icu.text.Transliterator;

/**
 * One shared converter, made on first call, hands text to ICU's Hans-Hant and Hant-Hans
 * transliterators, each built on first use; null text gives null.
 */
public class CJFBeanFactory {

    private static ChineseJF chineseJF;

    public static synchronized ChineseJF getChineseJF() {
        if (chineseJF == null) {
            chineseJF = new IcuChineseJF();
        }
        return chineseJF;
    }

    private static class IcuChineseJF implements ChineseJF {

        private Transliterator jan2Fan;
        private Transliterator fan2Jan;

        @Override
        public synchronized String chineseJan2Fan(String text) {
            if (text == null) {
                return null;
            }
            if (jan2Fan == null) {
                jan2Fan = Transliterator.getInstance("Hans-Hant");
            }
            return jan2Fan.transliterate(text);
        }

        @Override
        public synchronized String chineseFan2Jan(String text) {
            if (text == null) {
                return null;
            }
            if (fan2Jan == null) {
                fan2Jan = Transliterator.getInstance("Hant-Hans");
            }
            return fan2Jan.transliterate(text);
        }
    }
}
