/*
 * Polls an FT_Device on its own thread and hands each received frame to an FtdiUsbReadListener,
 * while write() sends raw bytes to the same device. Each pass of run() locks the device and checks
 * its queue status. When bytes are waiting it reads one header byte, then for framed headers a
 * two-byte big-endian total length and the rest of the frame. It then dispatches by header value
 * in the same way as the Bluetooth reader. No sum is checked, a bad length drops the bytes read so
 * far, and a status of -1 or cancel() ends the loop.
 */
package com.yx.corelib.communication.usb;

import com.yx.corelib.communication.DataService;
import com.yx.corelib.constant.SentryEvent;
import com.yx.corelib.constant.UMEvent;
import com.yx.corelib.core.ProtocolJNI;
import com.yx.corelib.ftdi.FT_Device;
import com.yx.corelib.util.AnalyticsReporter;
import com.yx.corelib.util.BootChecker;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.FileLogger;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.util.ParseUtils;
import com.yx.corelib.util.SentryReporter;
import com.yx.corelib.log.DiagnosisLogger;

/**
 * USB Ftdi读取数据线程
 * 
 */
public class FtdiUsbReadThread extends Thread {

	/**
	 * Size of both read buffers and the largest frame length accepted.
	 */
	private int DATA_LENGTH = 8192;

	/**
	 * volatile so the loop sees cancel() from another thread; cleared by cancel() or by a queue
	 * status of -1.
	 */
	private volatile boolean bRun = true;

	private FtdiUsbReadListener ftdiUsbReadListener;

	private FT_Device ft_Device;

	public FtdiUsbReadThread(FT_Device ft_Device, FtdiUsbReadListener ftdiUsbReadListener) {
		this.ft_Device = ft_Device;
		this.ftdiUsbReadListener = ftdiUsbReadListener;
	}

	/**
	 * 取消read线程
	 */
	public void cancel() {
		// Clears bRun and calls ProtocolJNI.close() without closing ft_Device, so run() ends once
		// its current pass finishes.
		bRun = false;
		ProtocolJNI.close();
	}

	@Override
	public void run() {
		super.run();
		int iReadLen = DATA_LENGTH;
		boolean bFlag;
		byte[] bReadData = new byte[iReadLen];
		// Scratch for the frame body; each chunk read is copied into bReadData after the bytes
		// already held.
		byte[] outData = new byte[iReadLen];
		// Scratch for the two length bytes before they are copied into bReadData at index 1.
		byte[] preData = new byte[10];
		int iLen;
		int iStatus;
		while (bRun) {
			try {
				bFlag = true;
				iLen = 0;
				// Holding the device lock for a whole frame keeps other code that synchronizes on
				// ft_Device from interleaving with the read.
				synchronized (ft_Device) {
					iStatus = ft_Device.getQueueStatus();

					if (iStatus != 0) {
						LogUtil.debug("Recv", "status:" + iStatus);
					}
					// -1 ends the loop after this pass, and 0 reads nothing and falls through to
					// the 1 ms sleep.
					if (iStatus == -1) {
						bRun = false;
					}
					if (iStatus > 0) {
						// 先读1个字节判断帧头
						iLen = 0;
						while (true) {
							int iRecv = ft_Device.read(bReadData, 1);
							// A negative read count abandons the frame and waits 100 ms. The
							// continue then starts over with a new status check and skips the 1 ms
							// sleep.
							if (iRecv < 0) {
								bFlag = false;
								break;
							}
							iLen += iRecv;
							if (iLen >= 1) {
								break;
							}
						}
						if (bFlag == false) {
							Thread.sleep(100);
							continue;
						}
						// A header of 1 to 0x4F is a one-byte message sent only to usbFtdiData.
						// The signed comparison leaves 0 and values of 0x80 and above on the
						// framed path.
						if (bReadData[0] > 0 && bReadData[0] < 0x50) {
							ftdiUsbReadListener.usbFtdiData(FtdiUsbReadListener.RESPONSE_SUCCESS, bReadData, 0, 1);
						} else {
							// 读够3个字节，包含1个帧头和2个字节的长度
							while (true) {
								// Reads 3 - iLen bytes into preData and copies that many into
								// bReadData at iLen. For example, after the header iLen is 1, so 2
								// bytes land at indexes 1 and 2.
								int iRecv = ft_Device.read(preData, 3 - iLen);
								if (iRecv < 0) {
									bFlag = false;
									break;
								}
								System.arraycopy(preData, 0, bReadData, iLen, 3 - iLen);
								iLen += iRecv;
								if (iLen >= 3) {
									break;
								}
							}
							if (bFlag == false) {
								Thread.sleep(100);
								continue;
							}
							// bReadData[1] is sign-extended, so a high byte of 0x80 or more gives
							// a negative length, which the check below rejects. Accepted lengths
							// are 4 to 8192; for example, 0x00 0x0C gives 12, so nine more bytes
							// are read.
							int nLength = ((int) bReadData[1] << 8) | ((int) bReadData[2] & 0xff);
							// A rejected length drops the three bytes read and waits 100 ms. There
							// is no marker scan, so the next byte read is treated as a header.
							if (nLength > DATA_LENGTH || nLength <= iLen) {
								Thread.sleep(100);
								LogUtil.error("Recv", "frameLen:Error");
								continue;
							}
							// 读取帧的剩余数据
							while (true) {
								// Asks for the bytes still missing and appends them after iLen, so
								// the frame is assembled in bReadData from index 0.
								int iRecv = ft_Device.read(outData, nLength - iLen);
								if (iRecv < 0) {
									bFlag = false;
									break;
								}
								System.arraycopy(outData, 0, bReadData, iLen, nLength - iLen);
								iLen += iRecv;
								if (iLen >= nLength) {
									break;
								}
							}

							if (bFlag == false) {
								Thread.sleep(100);
								continue;
							}
							String hex = ParseUtils.toHexStringLimited(bReadData, iLen);
							LogUtil.info("Recv", hex);

							LogUtil.info("Recv", "RecvSuccess");
							if (DiagnosticStorage.isFirmwareUpdating && DiagnosticStorage.isSessionStarted) {
								DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.RECVMEG, hex));
							}

							if (DiagnosticStorage.isEcuSelectionLocked && DiagnosticStorage.isSessionStarted) {
								DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.VDIRECVMEG, hex));
							}

							// 特殊处理
							if (bReadData[0] == 0 || bReadData[0] == (byte)0xA0) {
								if (bReadData[0] != (byte)0xA0 || bReadData[3] != 0x08) {
									ftdiUsbReadListener.usbFtdiData(FtdiUsbReadListener.RESPONSE_SUCCESS, bReadData, 0, iLen);
									ftdiUsbReadListener.usbFtdiDataAll(FtdiUsbReadListener.RESPONSE_SUCCESS, bReadData, 0, iLen);
								} else {
									// 更新车辆电压
									// V=3.3*(AD值/4095)
									int modativeVoltage = ((bReadData[7] & 0xff) << 24) + ((bReadData[6] & 0xff) << 16)
											+ ((bReadData[5] & 0xff) << 8) + (bReadData[4] & 0xff);

									// Runs only when DiagnosticStorage.vdiBean is set. For
									// example, raw 1000 gives 1000*3300/4095 = 805, which exceeds
									// 600 and becomes 895, or 1000*330*11/4095 = 886 on this boot
									// type.
									if (DiagnosticStorage.vdiBean != null) {
										int activeVoltage = 0;
										if (BootChecker.isXbootC90Boot()) {
											activeVoltage = modativeVoltage * 330 * 11 / 4095;
										} else {
											activeVoltage = modativeVoltage * 3300 /4095;
											if( activeVoltage >  600)
											{
												activeVoltage += 90;
											}
										}
										if (ftdiUsbReadListener != null) {
											ftdiUsbReadListener.updateUSBVoltage(activeVoltage);
										}
									}
								}
							} else {
								// usbFtdiData gets the frame without its three leading bytes and
								// its last byte, and usbFtdiDataAll gets the whole frame.
								ftdiUsbReadListener.usbFtdiData(FtdiUsbReadListener.RESPONSE_SUCCESS, bReadData, 3, iLen - 4);
								ftdiUsbReadListener.usbFtdiDataAll(FtdiUsbReadListener.RESPONSE_SUCCESS, bReadData, 0, iLen);
							}
						}
					}

				}
				Thread.sleep(1);
			} catch (Exception e) {
				// Errors, including an interrupted sleep, are only logged, and the loop keeps
				// running while bRun is true.
				LogUtil.info("Recv error", e.getMessage());
			}
		}
	}

	/**
	 * 写数据
	 * 
	 * @param buffer
	 * @param nLen
	 */
	public void write(byte[] buffer, int nLen) {
		try {
			// A closed device is reported and the write is skipped without an exception, so
			// callers get no failure signal.
			if (!ft_Device.isOpen()) {
				LogUtil.error("j2xx", "SendMessage: device not open");
				SentryReporter.captureEvent(SentryEvent.USB_SEND_FAIL, "ft_Device.isOpen() == false");

				if ((DiagnosticStorage.isFirmwareUpdating || DiagnosticStorage.isEcuSelectionLocked)
						&& DiagnosticStorage.isSessionStarted) {
					try {
						DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.DATA_SERVICE_SEND_LOG,
								ParseUtils.toHexStringLimited(buffer, nLen)));
						DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.OTHERMESSAGE,"ERROR>>> ft_device.isOpen=false"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return;
			}
			ft_Device.setLatencyTimer((byte) 1);
			int iSend = ft_Device.write(buffer, nLen);
			// Zero, negative and partial counts all count as failure, and nothing is retried.
			if (iSend <= 0 || iSend != nLen) {
				LogUtil.info("Send", "WriteFailed");
				AnalyticsReporter.reportEvent(UMEvent.USB_SEND_FAIL, "WriteFailed send=" + iSend + ">>nLen=" + nLen);
				SentryReporter.captureEvent(SentryEvent.USB_SEND_FAIL, "WriteFailed send=" + iSend + ">>nLen=" + nLen);
				DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(100012,
						"ERROR>>WriteFailed send=" + iSend + ">>nLen=" + nLen));

				if ((DiagnosticStorage.isFirmwareUpdating || DiagnosticStorage.isEcuSelectionLocked)
						&& DiagnosticStorage.isSessionStarted) {
					try {
						DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.DATA_SERVICE_SEND_LOG,
								ParseUtils.toHexStringLimited(buffer, nLen)));
						DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.OTHERMESSAGE,"ERROR>>> send<0 or send!=len"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} else {
				LogUtil.info("Send", "WriteSuccess");
			}

		} catch (Exception e) {
			e.printStackTrace();

			AnalyticsReporter.reportEvent(UMEvent.USB_SEND_FAIL, "Error>>>" + e.getMessage());
			SentryReporter.captureEvent(SentryEvent.USB_SEND_FAIL, "Error>>>" + e.getMessage());

			DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(100012, "ERROR>>" + e.getMessage()));

			if ((DiagnosticStorage.isFirmwareUpdating || DiagnosticStorage.isEcuSelectionLocked)
					&& DiagnosticStorage.isSessionStarted) {
				try {
					DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.DATA_SERVICE_SEND_LOG,
							ParseUtils.toHexStringLimited(buffer, nLen)));
					DataService.sendDiagnosisLog(DiagnosisLogger.getMessage(DiagnosisLogger.OTHERMESSAGE,"ERROR>>>" + FileLogger.getStackTraceString(e)));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}

	}

}
