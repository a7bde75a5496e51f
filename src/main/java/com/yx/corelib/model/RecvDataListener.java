/*
 * Two callbacks with the same signature, each taking an int, a byte array and two more ints.
 */
package com.yx.corelib.model;

public interface RecvDataListener {
    void recvData(int len, byte[] data1, int len1, int len2);
    void recvDataAll(int len,byte[] data1,int len1,int len2);
}
