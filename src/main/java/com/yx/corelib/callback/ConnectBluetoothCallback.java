/*
 * Callback with two no-argument methods, one reporting success and one reporting failure.
 */
package com.yx.corelib.callback;

public interface ConnectBluetoothCallback {
    public void onsuccess();

    public void onfailed();


}
