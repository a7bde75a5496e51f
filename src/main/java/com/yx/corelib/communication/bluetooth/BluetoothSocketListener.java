package com.yx.corelib.communication.bluetooth;

import android.bluetooth.BluetoothSocket;

/**
 * 蓝牙socket连接监听
 */
public interface BluetoothSocketListener {

	/**
	 * 如果当前蓝牙创建的socket成功，回调传递socket和连接方式，连接方式存在已连接和正连接两种，需要从服务端监听回来的是已被连接，需要主动连接的为正在连接
	 * 
	 * @param socket
	 * @param status
	 */
	void manageConnectedSocket(BluetoothSocket socket, int status);

}
