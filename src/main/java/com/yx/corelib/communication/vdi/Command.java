/*
 * Carries one request frame's raw bytes with a CommandType tag; ReadVdiInfo sends the bytes,
 * switches on the tag, and returns one of the STATUS constants for each command.
 */
package com.yx.corelib.communication.vdi;

import java.util.Arrays;

public class Command {
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_BOOT = 1;
    public static final int STATUS_TIMEOUT = 2;
    private byte[] mContent;
    private int mType;

    /**
     * Keeps the given array itself, not a copy, so Commands built from CommandData share those
     * arrays.
     */
    public Command(byte[] mContent, int mType) {
        this.mContent = mContent;
        this.mType = mType;
    }

    public byte[] getmContent() {
        return mContent;
    }

    public int getmType() {
        return mType;
    }

    public void setmContent(byte[] content) {
        mContent = content;
    }

    public void setmType(int type) {
        mType = type;
    }

    @Override
    public String toString() {
        return "Command{" +
                "mContent=" + Arrays.toString(mContent) +
                ", mType=" + mType +
                '}';
    }


}
