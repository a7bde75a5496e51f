/*
 * Integer connection-state codes numbered 0 to 3: disconnected, Bluetooth connecting, Bluetooth
 * connected and USB connected.
 */
package com.yx.corelib.communication;

public interface ConnectStatus {
    // 断开
    public static final int DISCONNECT = 0x00;
    // 正在链接
    public static final int BT_CONNECTING = 0x01;
    // 链接成功
    public static final int BT_CONNECTED = 0x02;
    // usb连接成功状态
    public static final int USB_CONNECTED = 0x03;

}
