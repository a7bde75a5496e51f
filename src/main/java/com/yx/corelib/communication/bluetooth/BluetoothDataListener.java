package com.yx.corelib.communication.bluetooth;

/**
 * Told by BluetoothDataTransferThread what arrives from the vehicle interface: the data frames,
 * every received block, the end of a receive wait and the measured voltage.
 */
public interface BluetoothDataListener {
	void bluetoothData(int action, byte[] data, int offset, int length);

	void bluetoothDataAll(int action, byte[] data, int offset, int length);

	void setReceiveTimeOut(boolean timeOut);

	void updateVoltage(int voltage);
}
