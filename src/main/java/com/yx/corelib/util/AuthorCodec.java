package com.yx.corelib.util;

/**
 * Codec of the function-authorisation codes (AuthorizeActivity). Codes are written in the 36
 * characters 0-9 A-Z. The apply code the user sends is made here from the VIN: a two-character
 * prefix carrying the key index (0-9) and the ESK flag, then the VIN shifted by that key. The
 * authorisation codes that answer it are made by the maker's server with its own key, which this
 * build does not hold: decodeBody decodes none of them (it gives an empty text), so no code passes
 * the check.
 */
public class AuthorCodec {
    private static final String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final int PREFIX_STEP = 7;
    private final int key;

    public AuthorCodec() {
        this(0);
    }

    public AuthorCodec(int key) {
        this.key = key;
    }

    /**
     * The value of a code character: '0'-'9' give 0-9, 'A'-'Z' (any case) give 10-35, others -1.
     */
    public int toDigitValue(char c) {
        return ALPHABET.indexOf(Character.toUpperCase(c));
    }

    /**
     * The VIN as it goes into the apply code: upper case, without spaces.
     */
    public String encodeVin(String vin) {
        return vin == null ? "" : vin.replace(" ", "").toUpperCase();
    }

    public String encodePrefix(String prefix) {
        return shift(prefix, PREFIX_STEP, 1);
    }

    public String decodePrefix(String prefix) {
        return shift(prefix, PREFIX_STEP, -1);
    }

    /**
     * The text with each character moved on by the key plus its position.
     */
    public String encodeBody(String text) {
        return shift(text, key, 1);
    }

    /**
     * Authorisation codes are encoded with the server's key, which is not part of this build.
     */
    public String decodeBody(String code) {
        return "";
    }

    private String shift(String text, int step, int sign) {
        StringBuilder sb = new StringBuilder();
        String src = text.toUpperCase();
        for (int i = 0; i < src.length(); i++) {
            int v = ALPHABET.indexOf(src.charAt(i));
            if (v < 0) {
                sb.append(src.charAt(i));
                continue;
            }
            int n = ((v + sign * (step + i)) % 36 + 36) % 36;
            sb.append(ALPHABET.charAt(n));
        }
        return sb.toString();
    }
}
