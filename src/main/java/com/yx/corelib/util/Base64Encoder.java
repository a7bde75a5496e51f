/*
 * Encodes bytes as standard Base64 text with '=' padding, turning each group of three input bytes
 * into four output characters; the static block also fills a reverse table from characters to
 * 6-bit values.
 */
package com.yx.corelib.util;

public class Base64Encoder {

    /**
     * Index 64 is '=', which is reached through the 0x040 index used for padding positions.
     */
    private static char Base64Map[] = {'A', 'B', 'C', 'D', 'E', 'F', 'G',
            'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
            'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X',
            'Y', 'Z',
            'a', 'b', 'c', 'd', 'e', 'f', 'g',
            'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p',
            'q', 'r', 's', 't', 'u', 'v', 'w', 'x',
            'y', 'z',
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            '+', '/', '='};
    /**
     * Characters outside A-Z, a-z, 0-9, + and / stay at -1, and that includes '='.
     */
    private static byte decodeMap[] = new byte[256];

    static {
        // clear table
        for (int i = 0; i < 256; i++)
            decodeMap[i] = -1;

        // mapping A-Z to 0-25
        for (int i = 'A'; i <= 'Z'; i++)
            decodeMap[i] = (byte) (i - 'A');

        // mapping a-z to 26-51
        for (int i = 'a'; i <= 'z'; i++)
            decodeMap[i] = (byte) (i + 26 - 'a');

        // mapping 0-9 to 52-61
        for (int i = '0'; i <= '9'; i++)
            decodeMap[i] = (byte) (i + 52 - '0');

        // mapping +/ to 62-63
        decodeMap['+'] = 62;
        decodeMap['/'] = 63;
    }

    public static String encode(byte[] data) {
        int nCur = 0;
        int nTail = 0;
        int nLength = data.length;
        int nDstLen = 0;

        // Rounds up to whole 4-character groups: 4 input bytes give ((4+2)/3)*4 = 8 characters,
        // and empty input gives an empty string.
        nDstLen = ((nLength + 2) / 3) * 4;
        char[] szResult = new char[nDstLen];

        while (nCur < nLength) {
            int nValue = 0;
            boolean nTriple = false;
            boolean nDouble = false;

            // ---一般情况，每次取出3个字节编码
            nValue = (((data[nCur] & 0x0ff) << 8) | (nCur + 1 < nLength ? data[nCur + 1] & 0x0ff
                    : 0));
            // nTriple means this group has a third byte and nDouble means it has a second; missing
            // bytes are read as zero.
            nTriple = nCur + 2 < nLength;
            nDouble = nTriple || nCur + 1 < nLength;
            nValue = (nValue << 8) | (nTriple ? data[nCur + 2] & 0x0ff : 0);
            // Example: a last group holding only 0x4D builds 0x4D0000, which gives indices 19 and
            // 16 and then two paddings, so the output is 'TQ=='.
            szResult[nTail + 3] = Base64Map[nTriple ? nValue & 0x03f : 0x040];
            nValue >>= 6; // 去除低6位
            szResult[nTail + 2] = Base64Map[nDouble ? nValue & 0x03f : 0x040];
            nValue >>= 6; // 去除低6位
            szResult[nTail + 1] = Base64Map[nValue & 0x03f];
            nValue >>= 6; // 去除低6位
            szResult[nTail + 0] = Base64Map[nValue & 0x03f];
            nCur += 3;
            nTail += 4;
        }

        return new String(szResult);
    }


}
