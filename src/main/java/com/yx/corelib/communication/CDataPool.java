/*
 * Fixed-size ring buffer of 10240 bytes that hands out bytes in the order they were added. addData
 * writes at putIndex and getData reads at getIndex, and both indices wrap to the start of the
 * array. totalLen counts unread bytes. One ReentrantLock guards every method, so threads that add
 * and threads that take see the same indices.
 */
package com.yx.corelib.communication;

import com.yx.corelib.util.LogUtil;

import java.util.Arrays;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CDataPool {
    protected final static int DATA_POOL_LEN = 1024 * 10;
    private static final String TAG = "CDataPool";
    private byte[] mArrayDataPool = new byte[DATA_POOL_LEN];
    private final Lock lock;
    private int putIndex;
    private int getIndex;
    /**
     * Unread byte count. Equal indices alone cannot tell a full buffer from an empty one, so this
     * is checked instead.
     */
    private int totalLen;

    public CDataPool() {
        lock = new ReentrantLock();
        putIndex = 0;
        getIndex = 0;
        totalLen = 0;
    }

    public void addData(byte[] buffer, int offset, int len) {
        lock.lock();
        try {
            // A chunk that would overflow is logged and dropped whole, so nothing is copied and no
            // counter changes.
            if ((len + totalLen) > DATA_POOL_LEN) {
                LogUtil.info("Error", "ProolData");
                return;
            }
            // Wrapping write: with putIndex 10200 and len 100, 40 bytes fill the tail, 60 go to
            // the start and putIndex becomes 60. A write that ends exactly at the end leaves part2
            // at 0 and putIndex at 0.
            if ((putIndex + len) >= DATA_POOL_LEN) {
                int part1 = DATA_POOL_LEN - putIndex;
                System.arraycopy(buffer, offset, mArrayDataPool, putIndex, part1);
                int part2 = len - part1;
                if (part2 > 0)
                    System.arraycopy(buffer, offset + part1, mArrayDataPool, 0, part2);
                putIndex = part2;
            } else {
                System.arraycopy(buffer, offset, mArrayDataPool, putIndex, len);
                putIndex += len;
            }
            totalLen += len;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Resets the counters only. The old bytes stay in the array but can no longer be read.
     */
    public void clear() {
        lock.lock();
        try {
            totalLen = 0;
            putIndex = 0;
            getIndex = 0;
        } finally {
            lock.unlock();
        }
    }

    public byte[] getData(int len) {
        lock.lock();
        try {
            // With too few bytes this returns null and consumes nothing, so a caller can try again
            // after more data arrives.
            if (totalLen < len) return null;
            byte[] ret = null;
            // Wrapping read: with getIndex 10200 and len 100, the 40 tail bytes come first and the
            // 60 from the start follow, and getIndex becomes 60.
            if ((getIndex + len) > DATA_POOL_LEN) {
                byte[] part1 = Arrays.copyOfRange(mArrayDataPool, 0, (len - (DATA_POOL_LEN - getIndex)));
                byte[] part2 = Arrays.copyOfRange(mArrayDataPool, getIndex, DATA_POOL_LEN);
                ret = Arrays.copyOf(part2, part2.length + part1.length);
                System.arraycopy(part1, 0, ret, ret.length - part1.length, part1.length);
                getIndex = len - (DATA_POOL_LEN - getIndex);
            } else if ((getIndex + len) == DATA_POOL_LEN) {
                ret = Arrays.copyOfRange(mArrayDataPool, getIndex, getIndex + len);
                getIndex = 0;
            } else {
                ret = Arrays.copyOfRange(mArrayDataPool, getIndex, getIndex + len);
                getIndex += len;
            }
            totalLen -= len;
            return ret;
        } finally {
            lock.unlock();
        }
    }

    public int getLength() {
        lock.lock();
        try {
            return totalLen;
        } finally {
            lock.unlock();
        }
    }
}
