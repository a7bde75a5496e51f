/*
 * Stand-in for the FTDI D2XX Java driver (com.ftdi.j2xx D2xxManager), which no registry serves:
 * the members the app calls, over the platform's USB host API (UsbManager). It finds the FTDI
 * interfaces that are attached (none unless a device is), and opens them as FT_Device.
 */
package com.yx.corelib.ftdi;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class D2xxManager {
    /** FTDI's vendor id and the product ids of its usual UART chips. */
    private static final int FTDI_VID = 0x0403;
    private static final int[] FTDI_PIDS = {0x6001, 0x6010, 0x6011, 0x6014, 0x6015};

    private static D2xxManager instance;

    private final UsbManager usbManager;
    private final List<int[]> vidPids = new ArrayList<int[]>();
    /** The attached ports found by the last createDeviceInfoList: device and interface. */
    private final List<UsbDevice> portDevices = new ArrayList<UsbDevice>();
    private final List<UsbInterface> portInterfaces = new ArrayList<UsbInterface>();

    public static class D2xxException extends IOException {
        public D2xxException(String message) {
            super(message);
        }
    }

    /** One attached port, as getDeviceInfoList reports it. */
    public static class FtDeviceInfoListNode {
        public int id;
        public int location;
        public String serialNumber;
        public String description;
        public int type;
        public int flags;
    }

    private D2xxManager(UsbManager usbManager) {
        this.usbManager = usbManager;
        for (int pid : FTDI_PIDS) {
            vidPids.add(new int[]{FTDI_VID, pid});
        }
    }

    public static synchronized D2xxManager getInstance(Context context) throws D2xxException {
        if (instance == null) {
            UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            if (manager == null) {
                throw new D2xxException("USB host not supported");
            }
            instance = new D2xxManager(manager);
        }
        return instance;
    }

    /**
     * Adds a vendor/product id pair to the devices this manager accepts.
     */
    public synchronized boolean setVIDPID(int vid, int pid) {
        if (vid == 0 || pid == 0) {
            return false;
        }
        for (int[] pair : vidPids) {
            if (pair[0] == vid && pair[1] == pid) {
                return true;
            }
        }
        vidPids.add(new int[]{vid, pid});
        return true;
    }

    /**
     * Scans the attached USB devices; every interface of an accepted device is one port. Returns the
     * number of ports.
     */
    public synchronized int createDeviceInfoList(Context context) {
        portDevices.clear();
        portInterfaces.clear();
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (!accepted(device)) {
                continue;
            }
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                portDevices.add(device);
                portInterfaces.add(device.getInterface(i));
            }
        }
        return portDevices.size();
    }

    /**
     * Fills the first count nodes with the ports found by createDeviceInfoList.
     */
    public synchronized int getDeviceInfoList(int count, FtDeviceInfoListNode[] list) {
        int n = Math.min(count, Math.min(list.length, portDevices.size()));
        for (int i = 0; i < n; i++) {
            UsbDevice device = portDevices.get(i);
            FtDeviceInfoListNode node = new FtDeviceInfoListNode();
            node.id = (device.getVendorId() << 16) | device.getProductId();
            node.location = (device.getDeviceId() << 4) | portInterfaces.get(i).getId();
            node.serialNumber = serialOf(device);
            node.description = device.getProductName() != null ? device.getProductName() : device.getDeviceName();
            node.type = device.getProductId();
            list[i] = node;
        }
        return n;
    }

    /**
     * Opens the port at index (as numbered by createDeviceInfoList); null when there is no such
     * port, the app has no permission for the device or it cannot be opened.
     */
    public synchronized FT_Device openByIndex(Context context, int index) {
        if (portDevices.isEmpty()) {
            createDeviceInfoList(context);
        }
        if (index < 0 || index >= portDevices.size()) {
            return null;
        }
        UsbDevice device = portDevices.get(index);
        if (!usbManager.hasPermission(device)) {
            return null;
        }
        FT_Device ftDevice = new FT_Device(usbManager, device, portInterfaces.get(index));
        return ftDevice.open() ? ftDevice : null;
    }

    private boolean accepted(UsbDevice device) {
        for (int[] pair : vidPids) {
            if (pair[0] == device.getVendorId() && pair[1] == device.getProductId()) {
                return true;
            }
        }
        return false;
    }

    private static String serialOf(UsbDevice device) {
        try {
            return device.getSerialNumber();
        } catch (SecurityException e) {
            return null;
        }
    }
}
