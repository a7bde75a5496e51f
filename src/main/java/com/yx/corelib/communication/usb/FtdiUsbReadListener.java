package com.yx.corelib.communication.usb;

/**
 * USB Ftdi读取数据监听接口
 * 
 */
public interface FtdiUsbReadListener {

	/**
	 * Status codes passed as the first argument of usbFtdiData and usbFtdiDataAll.
	 * FtdiUsbReadThread passes only RESPONSE_SUCCESS.
	 */
	public static final int BASE = 0;

	public static final int RESPONSE_SUCCESS = BASE + 1;

	public static final int RESPONSE_FAILURE = BASE + 2;

	/**
	 * 读取到对应数据的回调
	 * 
	 * @param status
	 *            状态
	 * @param data
	 *            需要解析的消息
	 * @param offset
	 *            偏移量
	 * @param length
	 *            数组长度
	 */
	public void usbFtdiData(int status, byte[] data, int offset, int length);

	/**
	 * 读取到的所有数据的回调
	 * 
	 * @param status
	 * @param data
	 * @param offset
	 * @param length
	 */
	void usbFtdiDataAll(int status, byte[] data, int offset, int length);

	// 电压信息显示
	void updateUSBVoltage(int activeVoltage);

}
