/*
 * Plain holder of four public bytes: two characters, each paired with its own enabled byte.
 */
package com.yx.corelib.ftdi;

class TFtSpecialChars {
    public byte EventChar;
    public byte EventCharEnabled;
    public byte ErrorChar;
    public byte ErrorCharEnabled;
}
