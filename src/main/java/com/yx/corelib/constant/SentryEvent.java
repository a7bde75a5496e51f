/*
 * Lists custom error-reporting events, each with a numeric id and a message naming the failure:
 * missing resource files, failed downloads, unzips, checksums or decryption, Bluetooth connect
 * failures, Bluetooth and USB send failures, data service creation and destruction, low storage,
 * and other info. Only the message has an accessor.
 */
package com.yx.corelib.constant;

/**
 * Sentry的自定义事件
 */

public enum SentryEvent {
    /**
     * 资源文件缺失
     */
    SOURCE_FILE_MISSING(1, "资源文件缺失"),
    /**
     * 蓝牙自动连接失败
     */
    BT_AUTO_CONNECT_FAIL(2, "蓝牙自动连接失败"),
    /**
     * 蓝牙主动连接失败
     */
    BT_CONNECT_FAIL(3, "蓝牙主动连接失败"),
    /**
     * dataService onDestroy
     */
    DATA_SERVICE_DESTROY(4, "dataService onDestroy"),
    /**
     * dataService onCreate
     */
    DATA_SERVICE_CREATE(5, "dataService onCreate"),
    /**
     * 蓝牙发送数据失败
     */
    BT_SEND_FAIL(6, "蓝牙发送数据失败"),
    /**
     * usb发送数据失败
     */
    USB_SEND_FAIL(7, "usb发送数据失败"),
    /**
     * 动力优化发送文件异常
     */
    SEND_FILE_ERROR(8, "动力优化发送文件异常"),
    /**
     * 资源文件下载解压失败
     */
    DOWNLOAD_UNZIP_FAIL(9, "资源文件下载解压失败"),
    /**
     * 资源文件下载解压后文件Md5值校验失败
     */
    DOWNLOAD_UNZIP_MD5_FAIL(10, "资源文件下载解压后文件Md5值校验失败"),
    /**
     * 空间不足
     */
    NO_SPACE(12, "空间不足"),
    /**
     * other info
     */
    OTHER_INFO(13, "other_info"),
    /**
     * 激活系统解密资源文件失败
     */
    DECODE_FILE_FAIL(11, "激活系统解密资源文件失败");

    /**
     * Set explicitly rather than taken from declaration order: DECODE_FILE_FAIL is declared last
     * yet carries 11, so ordinal() does not match eventId.
     */
    private int eventId;
    private String msg;

    SentryEvent(int eventId, String msg) {
        this.eventId = eventId;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
