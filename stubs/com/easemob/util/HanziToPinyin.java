// Stand-in for the Easemob chat SDK 2.x (com.easemob.util.HanziToPinyin), which no registry serves:
// splits a text into tokens, each Chinese character with its pinyin in capitals (by the platform's
// ICU "Han-Latin; Latin-ASCII" transliterator), runs of Latin letters kept as they are.
package com.easemob.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.Locale;

public class HanziToPinyin {

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String source;
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private static HanziToPinyin instance;
    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static synchronized HanziToPinyin getInstance() {
        if (instance == null) {
            instance = new HanziToPinyin();
        }
        return instance;
    }

    public synchronized ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        if (input == null) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < input.length(); ) {
            int cp = input.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            i += Character.charCount(cp);
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                flushLatin(tokens, latin);
                tokens.add(new Token(Token.PINYIN, ch, transliterator.transliterate(ch).trim().toUpperCase(Locale.ROOT)));
            } else if (cp < 128 && Character.isLetterOrDigit(cp)) {
                latin.append(ch);
            } else {
                flushLatin(tokens, latin);
                if (!Character.isWhitespace(cp)) {
                    tokens.add(new Token(Token.UNKNOWN, ch, ch));
                }
            }
        }
        flushLatin(tokens, latin);
        return tokens;
    }

    private static void flushLatin(ArrayList<Token> tokens, StringBuilder latin) {
        if (latin.length() > 0) {
            tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
            latin.setLength(0);
        }
    }
}
