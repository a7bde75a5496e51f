/*
 * Plain holder of three public fields, two longs and a string, with no behaviour of its own.
 */
package com.yx.corelib.ftdi;

class TFtEventNotify {
    public long Mask;
    public long Ref;
    public String Param;
}
