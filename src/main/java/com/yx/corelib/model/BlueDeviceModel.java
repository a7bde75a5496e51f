/*
 * Wraps an Android BluetoothDevice with three independent boolean flags for connection, pairing
 * and bond failure. Nothing here ties the flags to each other or to the device.
 */
package com.yx.corelib.model;

import android.bluetooth.BluetoothDevice;

public class BlueDeviceModel {
	private BluetoothDevice bluetoothDevice;
	private boolean bConnect;
	private boolean bPair;
	/**
	 * All three flags default to false until a setter runs.
	 */
	private boolean bondFail;
	public BluetoothDevice getBluetoothDevice() {
		return bluetoothDevice;
	}

	public boolean isBondFail() {
		return bondFail;
	}

	public boolean isbConnect() {
		return bConnect;
	}

	public boolean isbPair() {
		return bPair;
	}

	public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
		this.bluetoothDevice = bluetoothDevice;
	}

	public void setBondFail(boolean bondFail) {
		this.bondFail = bondFail;
	}

	public void setbConnect(boolean bConnect) {
		this.bConnect = bConnect;
	}

	public void setbPair(boolean bPair) {
		this.bPair = bPair;
	}
}
