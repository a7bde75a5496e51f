/*
 * Stand-in for the FTDI D2XX Java driver's FT_Device (com.ftdi.j2xx), which no registry serves:
 * one opened FTDI UART port over the platform's USB host API (UsbDeviceConnection), speaking the
 * chip's vendor control requests and stripping the two modem-status bytes of every IN packet.
 */
package com.yx.corelib.ftdi;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.ByteArrayOutputStream;

public class FT_Device {
    private static final int REQTYPE_OUT = 0x40;
    private static final int SIO_RESET = 0x00;
    private static final int SIO_SET_FLOW_CTRL = 0x02;
    private static final int SIO_SET_BAUD_RATE = 0x03;
    private static final int SIO_SET_DATA = 0x04;
    private static final int SIO_SET_LATENCY_TIMER = 0x09;
    private static final int SIO_SET_BITMODE = 0x0B;
    private static final int CTRL_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 5000;
    private static final int POLL_TIMEOUT = 10;

    private final UsbManager usbManager;
    private final UsbDevice device;
    private final UsbInterface usbInterface;
    private UsbDeviceConnection connection;
    private UsbEndpoint endpointIn;
    private UsbEndpoint endpointOut;
    /** Received bytes not read yet. */
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    FT_Device(UsbManager usbManager, UsbDevice device, UsbInterface usbInterface) {
        this.usbManager = usbManager;
        this.device = device;
        this.usbInterface = usbInterface;
    }

    synchronized boolean open() {
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint ep = usbInterface.getEndpoint(i);
            if (ep.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                continue;
            }
            if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                endpointIn = ep;
            } else {
                endpointOut = ep;
            }
        }
        if (endpointIn == null || endpointOut == null) {
            return false;
        }
        connection = usbManager.openDevice(device);
        if (connection == null) {
            return false;
        }
        if (!connection.claimInterface(usbInterface, true)) {
            connection.close();
            connection = null;
            return false;
        }
        control(SIO_RESET, 0);
        return true;
    }

    public synchronized boolean isOpen() {
        return connection != null;
    }

    public synchronized void close() {
        if (connection != null) {
            connection.releaseInterface(usbInterface);
            connection.close();
            connection = null;
        }
        pending.reset();
    }

    /**
     * Bytes waiting to be read (after taking in what the chip holds); -1 when the port is closed.
     */
    public synchronized int getQueueStatus() {
        if (connection == null) {
            return -1;
        }
        poll(POLL_TIMEOUT);
        return pending.size();
    }

    /**
     * Reads length bytes, waiting up to 5 s for them; returns how many were read (fewer on timeout),
     * or -1 when the port is closed.
     */
    public int read(byte[] data, int length) {
        long end = System.currentTimeMillis() + READ_TIMEOUT;
        while (true) {
            synchronized (this) {
                if (connection == null) {
                    return -1;
                }
                if (pending.size() >= length || System.currentTimeMillis() >= end) {
                    return take(data, length);
                }
                poll(POLL_TIMEOUT);
            }
        }
    }

    /**
     * Writes length bytes; returns how many were written, or -1 on failure.
     */
    public synchronized int write(byte[] data, int length) {
        if (connection == null) {
            return -1;
        }
        int written = connection.bulkTransfer(endpointOut, data, length, CTRL_TIMEOUT);
        return written < 0 ? -1 : written;
    }

    public boolean setBaudRate(int baudRate) {
        int[] divisor = baudDivisor(baudRate);
        return control(SIO_SET_BAUD_RATE, divisor[0], divisor[1]);
    }

    public boolean setBitMode(byte mask, byte mode) {
        return control(SIO_SET_BITMODE, ((mode & 0xFF) << 8) | (mask & 0xFF));
    }

    /**
     * dataBits 7 or 8, stopBits (0 one, 2 two), parity (0 none, 1 odd, 2 even, 3 mark, 4 space).
     */
    public boolean setDataCharacteristics(byte dataBits, byte stopBits, byte parity) {
        int value = (dataBits & 0xFF) | ((parity & 0x07) << 8) | (((stopBits & 0xFF) == 2 ? 2 : 0) << 11);
        return control(SIO_SET_DATA, value);
    }

    /**
     * flowControl as the driver's FLOW_* bits (0 none, 0x100 RTS/CTS, 0x200 DTR/DSR, 0x400 XON/XOFF).
     */
    public boolean setFlowControl(short flowControl, byte xon, byte xoff) {
        int value = (flowControl & 0x400) != 0 ? ((xoff & 0xFF) << 8) | (xon & 0xFF) : 0;
        return control(SIO_SET_FLOW_CTRL, value, (flowControl & 0xFF00) | portIndex());
    }

    public boolean setLatencyTimer(byte latency) {
        return control(SIO_SET_LATENCY_TIMER, latency & 0xFF);
    }

    private int portIndex() {
        return device.getInterfaceCount() > 1 ? usbInterface.getId() + 1 : 0;
    }

    private boolean control(int request, int value) {
        return control(request, value, portIndex());
    }

    private synchronized boolean control(int request, int value, int index) {
        if (connection == null) {
            return false;
        }
        return connection.controlTransfer(REQTYPE_OUT, request, value, index, null, 0, CTRL_TIMEOUT) >= 0;
    }

    /** Takes in one IN transfer, dropping the two status bytes at the head of every packet. */
    private void poll(int timeout) {
        int packetSize = endpointIn.getMaxPacketSize();
        byte[] buffer = new byte[packetSize * 8];
        int n = connection.bulkTransfer(endpointIn, buffer, buffer.length, timeout);
        for (int off = 0; off < n; off += packetSize) {
            int end = Math.min(off + packetSize, n);
            if (end - off > 2) {
                pending.write(buffer, off + 2, end - off - 2);
            }
        }
    }

    private int take(byte[] data, int length) {
        byte[] all = pending.toByteArray();
        int n = Math.min(length, all.length);
        System.arraycopy(all, 0, data, 0, n);
        pending.reset();
        pending.write(all, n, all.length - n);
        return n;
    }

    /**
     * The chip's 3 MHz divisor with its 1/8 fraction code, split into value and index (upper bits).
     */
    private int[] baudDivisor(int baudRate) {
        final int[] fracCode = {0, 3, 2, 4, 1, 5, 6, 7};
        int divisor8 = (3000000 * 8 + baudRate / 2) / baudRate;
        int whole = divisor8 >> 3;
        int encoded = whole | (fracCode[divisor8 & 7] << 14);
        if (encoded == 1) {
            encoded = 0;
        } else if (encoded == 0x4001) {
            encoded = 1;
        }
        int value = encoded & 0xFFFF;
        int index = (encoded >> 16) & 0xFFFF;
        if (device.getInterfaceCount() > 1) {
            index = (index << 8) | portIndex();
        }
        return new int[]{value, index};
    }
}
