package com.yx.corelib.communication.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.yx.corelib.util.LogUtil;

import java.io.IOException;
import java.util.UUID;

/**
 * Opens the Serial Port Profile (RFCOMM) link to the vehicle interface and hands the connected
 * socket to the listener with status 1, or status 0 (and no socket) when the connect fails.
 */
public class BluetoothConnectThread extends Thread {
	/** 串口服务 (SPP) */
	public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final BluetoothDevice device;
	private final BluetoothSocketListener listener;
	private volatile BluetoothSocket socket;
	private volatile boolean canceled = false;

	public BluetoothConnectThread(BluetoothDevice device, BluetoothSocketListener listener) {
		super("BluetoothConnectThread");
		this.device = device;
		this.listener = listener;
	}

	@Override
	public void run() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			// 连接前停止扫描，否则连接很慢
			adapter.cancelDiscovery();
		}
		BluetoothSocket s;
		try {
			s = device.createRfcommSocketToServiceRecord(SPP_UUID);
			socket = s;
			s.connect();
		} catch (IOException e) {
			LogUtil.error("BluetoothConnectThread", "connect fail: " + e.getMessage());
			closeSocket();
			if (!canceled) {
				listener.manageConnectedSocket(null, 0);
			}
			return;
		}
		socket = null;
		if (canceled) {
			try {
				s.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return;
		}
		listener.manageConnectedSocket(s, 1);
	}

	/**
	 * Stops a connect that is still running; a link already handed over is left open.
	 */
	public void cancel() {
		canceled = true;
		if (isAlive()) {
			closeSocket();
		}
	}

	private void closeSocket() {
		BluetoothSocket s = socket;
		socket = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
