/*
 * Listener that receives a port number, an opCode byte array and a length.
 */
package com.yx.corelib.callback;

public interface UpdateRealTimeListener {

	/**
	 * @param port 数据端口
	 * */
	void updateRealTimeInfo(int port, byte[] opCode, int length);

}
