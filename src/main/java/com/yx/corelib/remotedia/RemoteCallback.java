/*
 * Callback that receives raw byte data and single-byte commands.
 */
package com.yx.corelib.remotedia;

public interface RemoteCallback {
    public void onData(byte[] data);
    public void onCommand(byte cmd);
}
