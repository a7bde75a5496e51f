/*
 * Stand-in for the vehicle interface (VDI) itself: the device at the far end of the app's Bluetooth (RFCOMM) and
 * USB (FTDI UART) links. By default it is the same VDI that stubs/native/libmain.c plays for the protocol library:
 * the same serial number, chip id and application firmware (another VDI: another serial number and chip id), on the
 * same vehicle. It reads the frames the app's link code sends (a type byte, a big-endian length counting the whole
 * frame, the body, the low byte of the sum of all bytes before it) and answers in the frames that code parses:
 *  - C4 <item>, the identity queries of CommandData (model 01, serial 02, hardware 03, boot 05, application 06,
 *    chip id 07): the ack frame 00 00 05 00 05, then C4 <length> <item> <state> <text> <sum>; state 'B' (above 64)
 *    while the VDI runs only its boot loader (it holds no application), 0 while it runs its application;
 *  - CA 00 06 00 00, the special-inspection query: ack, then CA 00 06 00 01: the function is not opened;
 *  - A0 08, the supply voltage: A0 00 09 08 <ADC reading, 4 bytes little-endian> <sum>; once the app has spoken to
 *    it, the VDI also sends this frame by itself when the voltage has changed;
 *  - C1 00 09 "RESETM" (no sum): the VDI restarts, into its application if it holds one;
 *  - A0 <command> of the protocol library: ack; 30 "VDIAPP,<size>,<sum>", 31 <hex piece>, 32 "END" carry a
 *    firmware image, which the VDI checks as libmain.c does (size and sum in the image, version field at 1084) and
 *    then runs;
 *  - 80 00 16 80 .. <receive pin, send pin at 7-8> .. <baud rate at 10-12, big-endian>, the CAN capture's start: ack,
 *    then every 100 ms the frames it hears on those pins, each 80 <length> <data length> <CAN id, 4 bytes> <data>
 *    <sum>, until 8D, the stop (ack). The vehicle's bus is where libmain.c's pin scan finds it, pins 6/14 at
 *    250 kbit/s: the engine ECU sends its engine speed (id 100), the instrument cluster the vehicle speed (id 300);
 *    on other pins or at another baud rate it hears nothing;
 *  - any other frame: ack.
 * The supply voltage follows the vehicle's charging (13.5 V, swinging 0.8 V over 20 s); the ADC reads it through an
 * input diode (0.9 V) and a 1:10 divider, 12 bits at 3.3 V full scale. The links: {@link #serve} for a byte-stream
 * link (the RFCOMM socket), {@link #received}/{@link #ftdiIn} for the FTDI UART's USB transfers.
 */
package standin.vdi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class Vdi {
    public static final String SN = "980000000001";
    public static final String CHIP_ID = "0A1B2C3D4E5F";
    /** The application firmware, as its image's version field holds it. */
    public static final String APP_VERSION = "VDIAPP_V1.0.0 1.0.0";
    private static final String MODEL = "VDI-1";
    private static final String HARDWARE = "H1.0";
    private static final String BOOT = "B1.0";
    private static final byte[] ACK = {0x00, 0x00, 0x05, 0x00, 0x05};

    private final String sn;
    private final String chip;
    /** The application firmware it runs, null when it holds none (it runs its boot loader). */
    private String app;
    private final ByteArrayOutputStream in = new ByteArrayOutputStream();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final long t0 = System.nanoTime();
    private boolean spoken;
    private long lastCheck;
    private long lastTenths = -1;
    /** A firmware image being received: its announced size and sum, the bytes so far. */
    private ByteArrayOutputStream image;
    private long imageSize;
    private long imageSum;
    /** Whether the CAN capture listens on the vehicle's bus; when it sends its next frames. */
    private boolean onBus;
    private long nextFrames;

    public Vdi() {
        this(APP_VERSION);
    }

    /** A VDI running the given application firmware; null: it holds none and runs its boot loader. */
    public Vdi(String app) {
        this(SN, CHIP_ID, app);
    }

    /** A VDI of the given serial number and chip id running the application firmware (SN, CHIP_ID: libmain.c's). */
    public Vdi(String sn, String chipId) {
        this(sn, chipId, APP_VERSION);
    }

    private Vdi(String sn, String chipId, String app) {
        this.sn = sn;
        this.chip = chipId;
        this.app = app;
    }

    public synchronized String app() {
        return app;
    }

    /** Bytes the app sent on the link. */
    public synchronized void received(byte[] b, int off, int len) {
        in.write(b, off, len);
        byte[] buf = in.toByteArray();
        int pos = 0;
        while (buf.length - pos >= 3) {
            int length = ((buf[pos + 1] & 0xFF) << 8) | (buf[pos + 2] & 0xFF);
            if (length < 5 || length > 8192) {
                pos++; // not a frame start: the VDI looks for the next one
                continue;
            }
            if (buf.length - pos < length) {
                break;
            }
            byte[] frame = Arrays.copyOfRange(buf, pos, pos + length);
            pos += length;
            if ((frame[0] & 0xFF) == 0xC1
                    && "RESETM".equals(new String(frame, 3, length - 3, StandardCharsets.ISO_8859_1))) {
                image = null; // it restarts (the reset frame carries no sum): what it was receiving is lost
            } else if (sum(frame, length - 1) == (frame[length - 1] & 0xFF)) {
                spoken = true;
                answer(frame);
            }
        }
        in.reset();
        in.write(buf, pos, buf.length - pos);
        notifyAll();
    }

    private void answer(byte[] f) {
        int type = f[0] & 0xFF;
        int cmd = f[3] & 0xFF;
        String text = new String(f, 4, f.length - 5, StandardCharsets.ISO_8859_1);
        if (type == 0xC4) {
            out.write(ACK, 0, ACK.length);
            String[] items = {null, MODEL, sn, HARDWARE, null, BOOT, app == null ? "" : app, chip};
            if (cmd < items.length && items[cmd] != null) {
                byte[] t = items[cmd].getBytes(StandardCharsets.US_ASCII);
                byte[] a = new byte[t.length + 6];
                a[3] = (byte) cmd;
                a[4] = (byte) (app == null ? 'B' : 0);
                System.arraycopy(t, 0, a, 5, t.length);
                send(0xC4, a);
            }
        } else if (type == 0xCA && f.length == 6 && cmd == 0) {
            out.write(ACK, 0, ACK.length);
            send(0xCA, new byte[]{0, 0, 0, 0, 1, 0});
        } else if (type == 0xA0 && cmd == 0x08) {
            sendVoltage();
        } else {
            out.write(ACK, 0, ACK.length);
            if (type == 0xA0) {
                firmware(cmd, text);
            } else if (type == 0x80 || type == 0x8D) {
                int baud = f.length == 22 ? (f[10] & 0xFF) << 16 | (f[11] & 0xFF) << 8 | (f[12] & 0xFF) : 0;
                onBus = type == 0x80 && baud == 250_000 && f[7] == 6 && f[8] == 14;
            }
        }
    }

    /** The firmware update of the protocol library (libmain.c vdi_upgrade): the image is taken only if it checks. */
    private void firmware(int cmd, String text) {
        if (cmd == 0x30 && text.startsWith("VDIAPP,")) {
            String[] p = text.split(",");
            image = new ByteArrayOutputStream();
            imageSize = Long.parseLong(p[1]);
            imageSum = Long.parseLong(p[2]);
        } else if (cmd == 0x31 && image != null) {
            for (int i = 0; i + 1 < text.length(); i += 2) {
                image.write(Integer.parseInt(text.substring(i, i + 2), 16));
            }
        } else if (cmd == 0x32 && image != null) {
            byte[] img = image.toByteArray();
            image = null;
            int n = img.length;
            long s = 0;
            for (int i = 0; i + 4 < n; i++) {
                s += img[i] & 0xFF;
            }
            s &= 0xFFFFFFFFL;
            if (n == imageSize && s == imageSum && n >= 1108 && be32(img, 0) == n && be32(img, n - 4) == s) {
                StringBuilder v = new StringBuilder();
                for (int i = 0; i < 20; i++) {
                    v.append((char) (~((img[1084 + i] & 0xFF) - 2) & 0xFF));
                }
                app = v.toString().replaceAll("[ \\x00]+$", "");
            }
        }
    }

    private static long be32(byte[] b, int i) {
        return ((b[i] & 0xFFL) << 24) | ((b[i + 1] & 0xFFL) << 16) | ((b[i + 2] & 0xFFL) << 8) | (b[i + 3] & 0xFFL);
    }

    /** A frame of the given type: a holds room for the 3 header bytes and the sum, and the body between. */
    private void send(int type, byte[] a) {
        a[0] = (byte) type;
        a[1] = (byte) (a.length >> 8);
        a[2] = (byte) a.length;
        a[a.length - 1] = (byte) sum(a, a.length - 1);
        out.write(a, 0, a.length);
    }

    private static int sum(byte[] b, int n) {
        int s = 0;
        for (int i = 0; i < n; i++) {
            s += b[i] & 0xFF;
        }
        return s & 0xFF;
    }

    /** One round of the vehicle's bus: engine speed (libmain.c's idle), vehicle speed (its 6 s drive cycle). */
    private void sendBusFrames() {
        double t = (System.nanoTime() - t0) / 1e9;
        long rpm = Math.round(760 + 35 * Math.sin(t / 1.7));
        double p = t % 6;
        int kmh = (int) (p < 2 ? 0 : p < 4 ? (p - 2) * 60 : (6 - p) * 60);
        sendCan(0x100, new byte[]{(byte) (rpm >> 8), (byte) rpm, 0, 0, 0, 0, 0, 0});
        sendCan(0x300, new byte[]{(byte) kmh, 0, 0, 0, 0, 0, 0, 0});
    }

    private void sendCan(int id, byte[] data) {
        byte[] a = new byte[data.length + 9];
        a[3] = (byte) data.length;
        a[6] = (byte) (id >> 8);
        a[7] = (byte) id;
        System.arraycopy(data, 0, a, 8, data.length);
        send(0x80, a);
    }

    /** The supply voltage now, in volts. */
    private double volts() {
        double t = (System.nanoTime() - t0) / 1e9;
        return 13.5 + 0.8 * Math.sin(2 * Math.PI * t / 20);
    }

    private void sendVoltage() {
        double v = volts();
        lastTenths = Math.round(v * 10);
        long adc = Math.max(0, Math.round((v - 0.9) / 10 / 3.3 * 4095));
        send(0xA0, new byte[]{0, 0, 0, 0x08, (byte) adc, (byte) (adc >> 8), (byte) (adc >> 16), (byte) (adc >> 24), 0});
    }

    /** Up to max bytes the VDI sends, waiting up to timeoutMs for some; empty when it has nothing to send. */
    public synchronized byte[] toSend(int max, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            long now = System.currentTimeMillis();
            if (spoken && app != null && now - lastCheck >= 500) {
                lastCheck = now;
                if (Math.round(volts() * 10) != lastTenths) {
                    sendVoltage();
                }
            }
            if (onBus && now >= nextFrames) {
                nextFrames = now + 100;
                sendBusFrames();
            }
            if (out.size() > 0 || now >= end) {
                byte[] all = out.toByteArray();
                int n = Math.min(max, all.length);
                out.reset();
                out.write(all, n, all.length - n);
                return Arrays.copyOf(all, n);
            }
            try {
                wait(Math.min(end - now, 100));
            } catch (InterruptedException e) {
                return new byte[0];
            }
        }
    }

    /**
     * One IN transfer of the VDI's FTDI UART on USB: packets of packetSize, each the chip's two modem-status bytes and
     * then what the VDI sends; the transfer ends with a short packet. With nothing to send within timeoutMs, the
     * chip's status packet alone.
     */
    public int ftdiIn(byte[] buf, int len, int packetSize, int timeoutMs) {
        if (len < 2) {
            return 0;
        }
        int room = 0;
        for (int off = 0; off + 2 <= len; off += packetSize) {
            room += Math.min(packetSize, len - off) - 2;
        }
        byte[] data = toSend(room, timeoutMs);
        int pos = 0;
        int off = 0;
        do {
            buf[off] = 0x01;
            buf[off + 1] = 0x60;
            int n = Math.min(Math.min(packetSize, len - off) - 2, data.length - pos);
            System.arraycopy(data, pos, buf, off + 2, n);
            pos += n;
            off += 2 + n;
        } while (pos < data.length);
        return off;
    }

    /** Serves a byte-stream link (the RFCOMM socket) on a thread of its own, until the link breaks. */
    public void serve(InputStream fromApp, OutputStream toApp) {
        Thread t = new Thread(() -> {
            byte[] b = new byte[4096];
            try {
                while (true) {
                    int n = fromApp.available();
                    if (n > 0) {
                        n = fromApp.read(b, 0, Math.min(n, b.length));
                        received(b, 0, n);
                    }
                    byte[] s = toSend(4096, n > 0 ? 0 : 5);
                    if (s.length > 0) {
                        toApp.write(s);
                        toApp.flush();
                    }
                }
            } catch (IOException e) {
                // the link is gone
            }
        }, "VDI");
        t.setDaemon(true);
        t.start();
    }
}
