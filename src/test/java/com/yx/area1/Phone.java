package com.yx.area1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.communication.DataService;
import com.yx.corelib.communication.bluetooth.BluetoothConnectThread;
import com.yx.corelib.core.AnalyseService;
import com.yx.corelib.db.UserInfoImpl;
import com.yx.corelib.db.VDIDaoImpl;
import com.yx.corelib.jsonbean.BindVDIInfo;
import com.yx.corelib.jsonbean.UserInfo;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.request.HttpUrl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import standin.server.Server;
import standin.vdi.Vdi;

/**
 * Plays the phone's part for the tests: a signing certificate for the installed package, an exit of the process
 * that ends the test instead of the JVM, and the screens a test opened, ended with it.
 */
public final class Phone {

    /** Thrown where the app calls System.exit. */
    public static final class Exit extends SecurityException {
        public final int status;

        Exit(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    private static final List<ActivityController<?>> SCREENS = new ArrayList<>();

    private Phone() {
    }

    /** Opens a screen as the system does (created, started, resumed); {@link #end} finishes it. */
    public static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        SCREENS.add(controller);
        return controller;
    }

    /**
     * Ends a test as the phone ends the app: the screens this test opened through {@link #open} are paused, stopped
     * and destroyed, newest first (the main screen's onDestroy drops its pending user-state retry), and the requests
     * still in flight are answered and their answers run here, not in the next test.
     */
    public static void end() {
        // as on a phone, unbinding calls no onServiceDisconnected
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        for (int i = SCREENS.size() - 1; i >= 0; i--) {
            if (SCREENS.get(i).get().getApplication() == RuntimeEnvironment.getApplication()) {
                SCREENS.get(i).close();
            }
        }
        SCREENS.clear();
        for (int i = 0; i < 3000; i++) { // 60 s at most: a request's timeout and its retries
            boolean quiet = !requestInFlight();
            ShadowLooper.idleMainLooper();
            if (quiet && !requestInFlight()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** As {@link #end()}, then the server stops (a retry of a request left in flight would reach the next test's). */
    public static void end(Server server) {
        end();
        server.stop();
    }

    /** Whether a thread runs an HTTP request of the app's client (loopj's, retries included). */
    private static boolean requestInFlight() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals("com.loopj.android.http.AsyncHttpRequest")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The services the app binds, created as the system creates them, so that a bindService gets the service's own
     * binder (Robolectric hands a null binder for a service it was not given). Call before the looper runs the binds.
     */
    @SafeVarargs
    public static void runServices(Application app, Class<? extends Service>... more) {
        List<Class<? extends Service>> classes = new ArrayList<>(List.of(DataService.class, AnalyseService.class));
        classes.addAll(List.of(more));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 8_000_000, 4_000_000, 4_000_000); // 16 GB free
        for (Class<? extends Service> cls : classes) {
            Intent intent = new Intent(app, cls);
            Service service = Robolectric.buildService(cls, intent).create().get();
            IBinder binder = service.onBind(intent);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), binder);
            if (cls == AnalyseService.class) {
                // the application bound it in its onCreate, before the service ran: hand its connection the binder
                for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
                    if (connection.getClass().getName().startsWith(YxApplication.class.getName() + "$")) {
                        connection.onServiceConnected(intent.getComponent(), binder);
                    }
                }
            }
        }
    }

    /**
     * The state that passing the launcher's checks gives (tests and tries begin behind them): a signed-in user with a
     * bound vehicle interface in the app's own database, and the vehicle data of stubs/data in the app's storage.
     * Then the application reads its user again, as it does at start.
     */
    public static void behindTheChecks(Application app) throws IOException {
        UserInfo user = new UserInfo();
        user.setUSERID("1001");
        user.setTELPHONE("13800000000");
        user.setNICKNAME("维修技师");
        user.setSTATE(1);
        new UserInfoImpl(app).insert(user);
        BindVDIInfo vdi = new BindVDIInfo();
        vdi.setVDISN("980000000001");
        vdi.setHARDWAREID("0A1B2C3D4E5F");
        vdi.setBINDDate("2026-12-01");
        new VDIDaoImpl(app).insert(vdi);
        copyTree(new File("stubs/data"), new File(DiagnosticStorage.rootDirPath));
        ((BaseApplication) app).initService();
    }

    /**
     * The binding behind the licence server's check on the server's side: the server stand-in's store of bound VDIs
     * (kind vdis) holding the VDI of {@link #behindTheChecks} for its user.
     */
    public static final String SERVER_VDIS = "[{\"USERID\":\"1001\",\"VDISN\":\"980000000001\","
            + "\"HARDWAREID\":\"0A1B2C3D4E5F\",\"BINDDate\":\"2026-12-01\"}]";

    /** Copies a folder tree, overwriting files. */
    public static void copyTree(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            for (File child : from.listFiles()) {
                copyTree(child, new File(to, child.getName()));
            }
        } else {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** The texts a screen shows, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** Prints the screen's class and texts and saves a PNG of it under target/screens/. */
    public static File show(Activity activity) throws IOException {
        System.out.println("screen: " + activity.getClass().getName());
        System.out.println("  texts: " + texts(activity));
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  png: " + png.getPath());
        return png;
    }

    /**
     * The server stand-in on 127.0.0.1 (stubs/standin/server), with the addresses that the code holds in fields pointed
     * at it. Its ports are fixed: while another test JVM holds them, this waits for them (up to ten minutes).
     * Stop it with {@link Server#stop()} when the test ends.
     */
    public static Server startServers() throws Exception {
        return startServers(Files.createTempDirectory("server-store").toFile());
    }

    /** As {@link #startServers()}, with the server's store in the given folder. */
    public static Server startServers(File store) throws Exception {
        return startServers(new File("stubs/data"), store);
    }

    /** As {@link #startServers(File)}, serving the given data folder. */
    public static Server startServers(File data, File store) throws Exception {
        DiagnosticStorage.serverIpAddress = "127.0.0.1";
        DiagnosticStorage.serverUrl = "http://127.0.0.1:" + Server.HTTP_PORT;
        HttpUrl.url = "http://127.0.0.1:" + Server.SHOP_PORT + "/XFAndroidAPI/AndroidService0001/";
        HttpUrl.url_I = "http://127.0.0.1:" + Server.SHOP_PORT;
        long end = System.currentTimeMillis() + 600_000;
        while (true) {
            try {
                return Server.start(data, store);
            } catch (IOException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    /** The package as a phone installs it: signed with a certificate (a test one, not the vendor's). */
    public static void signPackage(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        info.signatures = new Signature[]{new Signature("308201a2308201".getBytes("UTF-8"))};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** System.exit throws {@link Exit} from then on. */
    @SuppressWarnings("removal")
    public static void catchExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }
        });
    }

    /** The VDI (stubs/standin/vdi) at the far end of the RFCOMM socket the app opens to the device (Robolectric's streams). */
    public static void vdiOnBluetooth(BluetoothDevice device, Vdi vdi) throws IOException {
        ShadowBluetoothSocket socket = shadowOf(device.createRfcommSocketToServiceRecord(BluetoothConnectThread.SPP_UUID));
        vdi.serve(socket.getOutputStreamSink(), socket.getInputStreamFeeder());
    }

    /** The VDI being plugged in on USB, and its device: behind the next connection {@link VdiUsbConnection} shadows. */
    private static volatile Vdi usbVdi;
    private static volatile UsbDevice usbDevice;

    /**
     * Plugs the VDI in on USB (an FTDI UART with the app's VID/PID): the system's attach broadcast and the start of
     * DataService that the app's receiver asks for. The test names {@link VdiUsbConnection} in its {@code @Config}.
     */
    public static void plugVdi(Vdi vdi) {
        usbVdi = vdi;
        UsbInterface port = new UsbInterface(0, 0, "UART", 0xFF, 0xFF, 0xFF);
        port.setEndpoints(new Parcelable[]{new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "VDI", 0, 50);
        config.setInterfaces(new Parcelable[]{port});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0403, 0xADA1, 0, 0, 0, "FTDI", "VDI USB",
                "1.0", new UsbConfiguration[]{config}, "FT000001", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "FT000001";
                    }
                });
        usbDevice = device;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        usbBroadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED);
    }

    /** The VDI on USB pulled out: gone from the system's devices, its detach broadcast and the DataService start. */
    public static void unplugVdi() {
        shadowOf((UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE))
                .removeUsbDevice(usbDevice);
        usbBroadcast(UsbManager.ACTION_USB_DEVICE_DETACHED);
    }

    private static void usbBroadcast(String action) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(action));
        ShadowLooper.idleMainLooper();
        Intent start = shadowOf(app).getNextStartedService();
        while (!"android.action.usbinsert".equals(start.getAction())) {
            start = shadowOf(app).getNextStartedService();
        }
        BaseApplication.getDataService().onStartCommand(start, 0, 1); // the system starts it as the receiver asked
    }

    /**
     * Robolectric's USB connection, whose bulk transfers all go to its outgoing pipe: here those on an OUT endpoint
     * reach the VDI plugged in when the connection was first used, and those on an IN endpoint take what the VDI's FTDI
     * chip sends. Once that device is gone from the system's devices (pulled out), its transfers fail, as on a phone.
     */
    @Implements(UsbDeviceConnection.class)
    public static class VdiUsbConnection extends ShadowUsbDeviceConnection {
        private Vdi vdi;
        private UsbDevice device;

        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            if (vdi == null) {
                vdi = usbVdi;
                device = usbDevice;
            }
            if (vdi == null) {
                return super.bulkTransfer(endpoint, buffer, length, timeout);
            }
            UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
            if (usb.getDeviceList().values().stream().noneMatch(d -> d == device)) {
                return -1;
            }
            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                return vdi.ftdiIn(buffer, length, endpoint.getMaxPacketSize(), timeout);
            }
            vdi.received(buffer, 0, length);
            return length;
        }
    }
}
