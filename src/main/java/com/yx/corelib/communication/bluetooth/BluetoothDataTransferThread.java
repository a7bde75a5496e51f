/*
 * Reads framed replies from a connected Bluetooth socket on its own thread and delivers them to a
 * BluetoothDataListener, while write() sends raw bytes out on the same socket. run() calls
 * readData(), which loops while bRun. Each pass reads a header byte, then a two-byte big-endian
 * total length, then the rest of the frame. It then checks a one-byte sum and dispatches by header
 * value. After a framing error it scans byte by byte for ackFrame before reading headers again. An
 * exception closes the streams and socket, reports status 2 and ends the thread, and cancel()
 * stops the loop from another thread.
 */
package com.yx.corelib.communication.bluetooth;

import android.bluetooth.BluetoothSocket;

import com.yx.corelib.communication.DataService;
import com.yx.corelib.constant.SentryEvent;
import com.yx.corelib.constant.UMEvent;
import com.yx.corelib.util.AnalyticsReporter;
import com.yx.corelib.util.BootChecker;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileLogger;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.util.SentryReporter;
import com.yx.corelib.log.DiagnosisLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BluetoothDataTransferThread extends Thread {

	private static final String TAG = "BluetoothDataTransferThread";

	/**
	 * Set true when readData() starts and cleared only by cancel().
	 */
	private boolean bRun = false;

	/**
	 * Set to null after closing, in both the read error path and cancel(), so a later close is
	 * skipped.
	 */
	private BluetoothSocket mmSocket;

	private final InputStream mmInStream;

	private final OutputStream mmOutStream;

	private BluetoothDataListener bluetoothDataListener;

	/**
	 * Five-byte marker searched for during resync. On a match these same bytes are copied to the
	 * start of dataBuffer and delivered as a five-byte frame.
	 */
	private byte[] ackFrame = new byte[] { 0x00, 0x00, 0x05, 0x00, 0x05 };

	/**
	 * Only stored and returned here; neither the read nor the write path consults it.
	 */
	private boolean isBtRemoteConfig = false;

	/**
	 * Size of the receive buffer and the largest total frame length accepted; a frame of exactly
	 * 8192 bytes still fits.
	 */
	private static final int BUFFER_LENGTH = 8192;

	public BluetoothDataTransferThread(BluetoothSocket socket, BluetoothDataListener bluetoothDataListener) {
		mmSocket = socket;
		InputStream tmpIn = null;
		OutputStream tmpOut = null;

		// If either stream cannot be obtained, that field stays null and the first read or write
		// on it fails. For reads, readData() closes the connection, reports status 2 and the thread ends.
		try {

			tmpIn = socket.getInputStream();
			tmpOut = socket.getOutputStream();
		} catch (IOException e) {
		}
		mmInStream = tmpIn;
		mmOutStream = tmpOut;

		this.bluetoothDataListener = bluetoothDataListener;
	}

	public boolean isBtRemoteConfig() {
		return isBtRemoteConfig;
	}

	public void setIsBtRemoteConfig(boolean isBtRemoteConfig) {
		this.isBtRemoteConfig = isBtRemoteConfig;
	}

	@Override
	public void run() {
		try {
			// Keep listening to the InputStream while connected
			readData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every slice handed to the listener points into dataBuffer, which the next read overwrites,
	 * so a listener that keeps data past the callback has to copy it.
	 */
	private void readData() {
		int num = 0;
		// Set after a bad length, a sum mismatch or a 500 ms stall; the next pass then runs the
		// ack scan before reading a header.
		boolean errorFlag = false;
		byte[] dataBuffer = new byte[BUFFER_LENGTH];
		bRun = true;
		while (bRun) {
			try {
				if (errorFlag == true) {
					num = 0;
					// Only ever set to true in this class.
					this.bluetoothDataListener.setReceiveTimeOut(true);
					while (true) {
						// When the scan fills the buffer, the last five bytes move to the front so
						// a marker split across the boundary is still found. For example, at num
						// 8192 bytes 8187 to 8191 become 0 to 4 and num restarts at 5.
						if (num >= BUFFER_LENGTH) {
							// 找不到2次ack帧 短了5个字节，需要copy 最后的5个字节，继续读取数据
							byte[] temp = new byte[5];
							System.arraycopy(dataBuffer, BUFFER_LENGTH - 5, temp, 0, 5);
							System.arraycopy(temp, 0, dataBuffer, 0, 5);
							num = 5;
						}
						num += mmInStream.read(dataBuffer, num, 1);
						// Compares the last five bytes read with ackFrame, decoding both through
						// the platform default charset. The num >= 5 test keeps the start index
						// from going negative.
						if (num >= 5 && isContainAckFrame(new String(dataBuffer, num - 5, 5))) {
							LogUtil.error("Recv", "checked ack frame!");
							// 如果是ack帧。不管下面是否有正式数据，先给虚拟数据recv，让上层程序及时刷新
							System.arraycopy(ackFrame, 0, dataBuffer, 0, 5);

							LogUtil.error("Recv", "RecvSuccess");
							String temp = ParseUtils.toHexStringLimited(dataBuffer, 5);
							LogUtil.error("Recv", temp);
							bluetoothDataListener.bluetoothData(1, dataBuffer, 0, 5);
							this.bluetoothDataListener.bluetoothDataAll(1, dataBuffer, 0, 5);

							if (DiagnosticStorage.isFirmwareUpdating && DiagnosticStorage.isSessionStarted) {
								DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.RECVMEG,temp));
							}
							if (DiagnosticStorage.isEcuSelectionLocked && DiagnosticStorage.isSessionStarted) {
								DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.VDIRECVMEG,temp));
							}


							// 清除状态位，让上次面程序解锁。
							errorFlag = false;
							// Leaving the scan falls through to a normal header read, so the bytes
							// after the marker are treated as the next frame's header.
							break;
						} else {
							// 不是ack帧，仍处于读数据错误状态，继续查找ack帧。
							if (errorFlag == true) {
								continue;
							}
						}
					}
				}
				// 清除状态
				num = 0;

				// Blocks until one header byte arrives. From here num counts the bytes held in
				// dataBuffer from index 0 and ends equal to the total frame length.
				do {
					num += mmInStream.read(dataBuffer, num, 1);
					LogUtil.error("wpwpwp", "接收一个字节的帧头");
				} while (num < 1);

				// A header of 1 to 0x4F is a one-byte message passed only to bluetoothData, with
				// no length or sum. A header of 0 or of 0x50 and above starts a length-prefixed
				// frame.
				if ((dataBuffer[0] & 0x0ff) > 0 && (dataBuffer[0] & 0x0ff) < 0x50) {
					// 伪协议接口
					bluetoothDataListener.bluetoothData(1, dataBuffer, 0, num);
					continue;
				}

				// 读够3个字节，包含1个帧头和2个字节的长度
				do {
					// Asks only for the bytes still missing, so short reads repeat until the
					// header and both length bytes, three in all, are held.
					int thisLength = mmInStream.read(dataBuffer, num, (3 - num));
					LogUtil.error("wpwpwp", "接收2个字节的帧长度" + thisLength);
					num += thisLength;
				} while (num < 3);

				int frameLength = 0;

				// Big-endian length from bytes 1 and 2, masked to 0 to 65535. It counts the
				// header, the length bytes and the trailing sum byte; for example, 0x00 0x08 gives
				// 8, so five more bytes are read.
				frameLength = (dataBuffer[1] << 8);
				frameLength &= 0xff00;
				frameLength |= (dataBuffer[2] & 0xff);

				// Lengths above 8192 would overrun dataBuffer, and lengths of 3 or less leave no
				// room for a body or sum. Both go to the resync scan, so accepted lengths are 4 to
				// 8192.
				if (frameLength > BUFFER_LENGTH) {
					LogUtil.error("Recv", "receive error:frameLength too long");
					DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.FRAMECHECK,"receive error:frameLength too long"
							+ ParseUtils.toHexStringLimited(dataBuffer, num) + FileLogger.getDateTag()));
					errorFlag = true;
					continue;
				} else if (frameLength > 3) {
					// 清除读数据超时标志。
					errorFlag = false;
					// lastRecvTime moves only when bytes arrive, so the 500 ms limit is measured
					// from the last progress, not from the start of the frame.
					long lastRecvTime = System.currentTimeMillis();
					long sta = System.currentTimeMillis();
					while (true) {
						// Polls available() instead of blocking so a stalled sender can time out.
						// Each read asks for at most frameLength - num bytes and never runs past
						// the frame.
						if (mmInStream.available() != 0) {
							int thisLength = mmInStream.read(dataBuffer, num, frameLength - num);

							LogUtil.error("wpwpwp", "接收数据正式数据" + thisLength);
							num += thisLength;
							if (thisLength > 0) {
								lastRecvTime = System.currentTimeMillis();
							}
						} else {
							// 如果读超过500ms，认为发生了错误。
							if (System.currentTimeMillis() - lastRecvTime > 500) {
								// 距上次收到数据已超时，发生了错误。
								String hex = ParseUtils.toHexStringLimited(dataBuffer, num);
								LogUtil.error("Recv", hex);
								LogUtil.error("Recv", "receive error:time out");
								DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.FRAMECHECK,"receive error:time out " + hex+ FileLogger.getDateTag()));
								errorFlag = true;
								// 退出本次接收，继续寻找下一帧 的帧头
								break;
							}
						}
						if (num >= frameLength) {
							// 正常读取完整
							break;
						}
					}

					// Only a fully read frame is summed. After a timeout num is short, so this
					// check is skipped and the errorFlag test below keeps the partial frame from
					// being delivered.
					if (num == frameLength && !checkDataSum(dataBuffer, frameLength)) {
						LogUtil.error("Recv", "receive error:check sum");
						DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.FRAMECHECK,"check sum error"));
						errorFlag = true;
						continue;
					}
				} else {
					// framelength短了，认为发生了错误。纠正这个错误。处理后面的帧
					LogUtil.error("Recv", "receive error:frameLength <= 0");
					DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.FRAMECHECK,"receive error:frameLength <= 0"
							+ ParseUtils.toHexStringLimited(dataBuffer, num) + FileLogger.getDateTag()));
					errorFlag = true;
					continue;
				}
				// 一次帧处理。发给上层代码
				if (errorFlag == false) {
					LogUtil.error("wpwpwp", "接收数据完成");
					// 如果一直没发生错误，认为接收到了一次完成的帧

					LogUtil.error("Recv", "RecvSuccess");

					String temp = ParseUtils.toHexStringLimited(dataBuffer, num);
					LogUtil.error("Recv", temp);

					if (DiagnosticStorage.isFirmwareUpdating && DiagnosticStorage.isSessionStarted) {
						DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.RECVMEG,temp));
						com.yx.corelib.util.FileLogger.logOther("Recv:" + temp);
					}

					if (DiagnosticStorage.isEcuSelectionLocked && DiagnosticStorage.isSessionStarted) {
						DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.VDIRECVMEG,temp));
					}
					// For headers other than 0 and 0xA0, bluetoothData gets the body without the
					// header, length bytes and sum byte (offset 3, num - 4). bluetoothDataAll gets
					// the whole frame; for example, a 10-byte frame yields 6 body bytes.
					if (dataBuffer[0] != 0 && dataBuffer[0] != (byte) 0xA0) {
						LogUtil.error("wpwpwp", "进入2");
						bluetoothDataListener.bluetoothData(1, dataBuffer, 3, num - 4);
						this.bluetoothDataListener.bluetoothDataAll(1, dataBuffer, 0, num);
					} else {
						LogUtil.error("wpwpwp", "进入1");
						// An 0xA0 frame with 0x08 at index 3 carries a little-endian 32-bit raw
						// value in bytes 4 to 7. It is converted and passed to updateVoltage only
						// when DiagnosticStorage.vdiBean is set, and no data callback fires for
						// it.
						if (dataBuffer[0] == (byte) 0xA0 && dataBuffer[3] == 0x08) {
							LogUtil.error("wpwpwp","电压数据电压数据电压数据电压数据电压数据电压数据电压数据电压数据");
							// 更新车辆电压
							// V=3.3*(AD值/4095)
							int modativeVoltage = ((dataBuffer[7] & 0xff) << 24) + ((dataBuffer[6] & 0xff) << 16)
									+ ((dataBuffer[5] & 0xff) << 8) + (dataBuffer[4] & 0xff);
							LogUtil.error("wpwpwp", "Config.VDIBEAN :" + DiagnosticStorage.vdiBean);
							if (DiagnosticStorage.vdiBean != null) {
								int activeVoltage = 0;
								// Integer division truncates. A raw 2000 gives 2000*330*11/4095 =
								// 1772 on this boot type; otherwise 2000*3300/4095 = 1611, which
								// exceeds 600 and becomes 1701.
								if (BootChecker.isXbootC90Boot()) {
									activeVoltage = modativeVoltage * 330 * 11 / 4095;
								} else {
									activeVoltage = modativeVoltage * 3300 / 4095;
									if (activeVoltage > 600) {
										activeVoltage += 90;
									}
								}

								if (bluetoothDataListener != null) {
									LogUtil.error("wpwpwp","更新电压");
									this.bluetoothDataListener.updateVoltage(activeVoltage);
								}
							}
						} else {
							// 伪协议接口
							bluetoothDataListener.bluetoothData(1, dataBuffer, 0, num);
							this.bluetoothDataListener.bluetoothDataAll(1, dataBuffer, 0, num);
						}
					}
				}

			} catch (Exception e) {
				// Any exception lands here, including a read that fails after cancel() closed the
				// socket. The streams and socket are closed, the listener gets status 2 with
				// whatever num covers, and the break ends readData and the thread.
				e.printStackTrace();
				LogUtil.debug(TAG, "............socket read exception..........");

				// Close failures are ignored so the listener is still told about the lost
				// connection.
				try {

					if (mmInStream != null) {
						mmInStream.close();
					}
					if (mmOutStream != null) {
						mmOutStream.close();
					}
					if (mmSocket != null) {
						mmSocket.close();
						mmSocket = null;
					}

				} catch (Exception e2) {

				}
				this.bluetoothDataListener.bluetoothData(2, dataBuffer, 0, num);

				AnalyticsReporter.reportEvent(UMEvent.BT_SEND_FAIL, "Bt_readData_on_error");
				SentryReporter.captureEvent(SentryEvent.BT_SEND_FAIL, "bt_read_data_fail >>" + e.getMessage());
				DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.BT_SEND_ERROR, "ERROR>>" + e.getMessage()));
				break;
			}
		}
	}

	/**
	 * Decodes ackFrame with the same default charset as the caller, so identical byte runs give
	 * identical text.
	 */
	private boolean isContainAckFrame(String dataStr) {
		return dataStr.contains(new String(ackFrame));
	}

	/**
	 * Sums bytes 0 to length-2 as unsigned values and compares the low eight bits with the last
	 * byte. For example, 0x55 0x00 0x04 with sum byte 0x59 passes, since 0x55 + 0x04 = 0x59.
	 */
	private boolean checkDataSum(byte[] data, int length) {
		int checkSum = data[length - 1] & 0xFF;
		long sum = 0;
		for (int i = 0; i < length - 1; i++) {
			sum += (data[i] & 0xFF);
		}
		long temp = 0;
		temp = 0xFFL & sum;
		return temp == checkSum;
	}

	/**
	 * write data
	 * 
	 * @param buffer
	 */
	public void write(byte[] buffer, int length) {
		try {
			// Writes length bytes from offset 0. A failure, including a null mmOutStream when the
			// constructor could not get the stream, is logged and reported but not rethrown, so
			// callers get no failure signal.
			mmOutStream.write(buffer, 0, length);
			LogUtil.info("Send", "WriteSuccess");
			FileLogger.logBytes("Send:", buffer, length);
		} catch (Exception e) {

			FileLogger.logOther("======================================================Writefail================================================================");
			FileLogger.logOther("======================================================Writefail================================================================");
			FileLogger.logOther("======================================================Writefail================================================================");

			LogUtil.info("Send","======================================================Writefail================================================================");
			LogUtil.info("Send","======================================================Writefail================================================================");
			LogUtil.info("Send","======================================================Writefail================================================================");
			LogUtil.error("Send",e.getMessage());
			AnalyticsReporter.reportEvent(UMEvent.BT_SEND_FAIL, "bt_send_on_error");
			SentryReporter.captureEvent(SentryEvent.BT_SEND_FAIL, "bt_send_data_onError >>" + e.getMessage());
			DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.BT_SEND_ERROR, "ERROR>>"+e.getMessage()));

			// The sent bytes and the stack trace go to the diagnosis log only during a started
			// session with a firmware update or ECU selection lock active.
			if ((DiagnosticStorage.isFirmwareUpdating || DiagnosticStorage.isEcuSelectionLocked) && DiagnosticStorage.isSessionStarted) {
				try {
					DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.DATA_SERVICE_SEND_LOG,ParseUtils.toHexStringLimited(buffer, length)));
					DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.OTHERMESSAGE,"ERROR>>>" + FileLogger.getStackTraceString(e)));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}

	}

	public void cancel() {
		try {
			// Clearing bRun stops the loop after the current pass. Closing the socket makes a
			// blocked read throw, so readData leaves through its error path and reports status 2.
			bRun = false;
			if (mmSocket != null) {
				mmSocket.close();
				mmSocket = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
