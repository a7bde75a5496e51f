package com.yx.corelib.communication.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * Connects to one vehicle interface over Bluetooth: start runs a BluetoothConnectThread to the
 * device; the listener gets the connected socket (manageConnectedSocket).
 */
public class BluetoothChatService {
	private final BluetoothDevice device;
	private final BluetoothSocketListener listener;
	private BluetoothConnectThread connectThread;

	public BluetoothChatService(BluetoothDevice device, BluetoothSocketListener listener) {
		this.device = device;
		this.listener = listener;
	}

	/**
	 * Starts a connect; one still running for this service is cancelled first.
	 */
	public synchronized void start() {
		if (connectThread != null) {
			connectThread.cancel();
		}
		connectThread = new BluetoothConnectThread(device, listener);
		connectThread.start();
	}

	public synchronized void stop() {
		if (connectThread != null) {
			connectThread.cancel();
			connectThread = null;
		}
	}
}
