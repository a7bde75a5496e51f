/*
 * Lists custom analytics events, each pairing a message with a three-digit string id; the set
 * matches SentryEvent's messages minus the missing-file, low-storage and other-info entries.
 */
package com.yx.corelib.constant;

/**
 * UMeng的自定义事件
 */

public enum UMEvent {
    /**
     * 蓝牙自动连接失败
     */
    BT_AUTO_CONNECT_FAIL("蓝牙自动连接失败", "004"),
    /**
     * 蓝牙主动连接失败
     */
    BT_CONNECT_FAIL("蓝牙主动连接失败", "005"),
    /**
     * dataService onDestroy
     */
    DATA_SERVICE_DESTROY("dataService onDestroy", "006"),
    /**
     * dataService onCreate
     */
    DATA_SERVICE_CREATE("dataService onCreate", "007"),
    /**
     * 蓝牙发送数据失败
     */
    BT_SEND_FAIL("蓝牙发送数据失败", "008"),
    /**
     * usb发送数据失败
     */
    USB_SEND_FAIL("usb发送数据失败", "009"),
    /**
     * 动力优化发送文件异常
     */
    SEND_FILE_ERROR("动力优化发送文件异常", "010"),


    /**
     * 资源文件下载解压失败
     */
    DOWNLOAD_UNZIP_FAIL("资源文件下载解压失败", "001"),
    /**
     * 资源文件下载解压后文件Md5值校验失败
     */
    DOWNLOAD_UNZIP_MD5_FAIL("资源文件下载解压后文件Md5值校验失败", "002"),
    /**
     * 激活系统解密资源文件失败
     */
    DECODE_FILE_FAIL("激活系统解密资源文件失败", "003");


    private String msg;
    /**
     * Kept as a zero-padded string, so "001" does not equal "1"; ids follow neither declaration
     * order nor SentryEvent's numbers, e.g. DECODE_FILE_FAIL is "003" here and 11 there.
     */
    private String eventId;

    UMEvent(String msg, String eventId) {
        this.msg = msg;
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }
}
