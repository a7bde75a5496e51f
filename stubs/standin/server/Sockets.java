/*
 * Stand-in for the vendor's socket servers on 127.0.0.1. Every client of the code frames a message as
 * [kind][command][total length, 4 bytes big-endian][payload][checksum = sum of the bytes before it]:
 *  - 10001 log upload (SocketOption, kind 0x00) and feedback (FeedBackRunnable, kind 0x01);
 *    10002 ECU-read, compare-value and engine-test uploads (UploadEcuRunnable 0x02, UploadComValuesRunnable 0x03,
 *    UploadEngineDSFileRunnable 0x04); 10020 CAN capture (UploadCanRecvDataRunnable 0x05): the upload protocol,
 *    each step answered with an ASCII code ("0" ok, "1" resend, "3" already held); files are stored under
 *    storeDir/uploads/<kind>/ and recorded (listed by the JSON API).
 *  - 9688 seed-to-key (GetkeybyseedStep), 9689 DTS/decryption (DiagnosisClient), 8091 remote relay
 *    (RemoteDiaService): plain stand-ins that answer in the framing and do nothing else; no key is made.
 *  - 9689 also the calibration file service of the power optimisation (NetDecryptSocket): see decryptFile.
 *  - 211 (FeedbackClient, SocketDownloader): their messages are encrypted with the project's own keys; the bytes
 *    are stored as they come and the connection is closed when the client goes quiet.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

final class Sockets {
    static final int LOG_FEEDBACK = 10001, FILES = 211, SEED_KEY = 9688,
            DECRYPT = 9689, UPLOADS = 10002, CAN = 10020,
            RELAY = 8091;
    /** The vehicle data the server was started on (the calibration layouts of the power optimisation). */
    static File dataDir;
    static final String PORTS_TEXT = LOG_FEEDBACK + ", " + FILES + ", " + SEED_KEY + ", " + DECRYPT + ", " + UPLOADS + ", "
            + CAN + ", " + RELAY;

    private Sockets() {
    }

    interface Session {
        void run(Socket s, Store store) throws IOException;
    }

    static void startAll(Server server, Store store) throws IOException {
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-socket");
            t.setDaemon(true);
            return t;
        });
        server.addPool(pool);
        listen(server, pool, store, LOG_FEEDBACK, Sockets::upload);
        listen(server, pool, store, UPLOADS, Sockets::upload);
        listen(server, pool, store, CAN, Sockets::upload);
        listen(server, pool, store, SEED_KEY, Sockets::seedKey);
        listen(server, pool, store, DECRYPT, Sockets::decrypt);
        listen(server, pool, store, RELAY, Sockets::relay);
        listen(server, pool, store, FILES, Sockets::raw);
    }

    private static void listen(Server server, ExecutorService pool, Store store, int port, Session session) throws IOException {
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(Server.LOOPBACK, port), 50);
        server.addCloseable(ss);
        pool.execute(() -> {
            while (!ss.isClosed()) {
                try {
                    Socket s = ss.accept();
                    pool.execute(() -> {
                        try (Socket c = s) {
                            c.setSoTimeout(120000);
                            session.run(c, store);
                        } catch (IOException ignored) {
                            // the client went away
                        }
                    });
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    // ---- framing ----

    static final class Frame {
        int kind;
        int cmd;
        byte[] payload;
    }

    /** The next frame, or null at the end of the stream. */
    static Frame read(DataInputStream in) throws IOException {
        int kind = in.read();
        if (kind < 0) {
            return null;
        }
        Frame f = new Frame();
        f.kind = kind;
        f.cmd = in.readUnsignedByte();
        int len = in.readInt();
        if (len < 7 || len > 64 * 1024 * 1024) {
            throw new IOException("bad frame length " + len);
        }
        byte[] rest = new byte[len - 6];
        in.readFully(rest);
        f.payload = Arrays.copyOf(rest, rest.length - 1);
        return f;
    }

    static void write(OutputStream out, int kind, int cmd, byte[] payload) throws IOException {
        int len = 6 + payload.length + 1;
        byte[] b = new byte[len];
        b[0] = (byte) kind;
        b[1] = (byte) cmd;
        b[2] = (byte) (len >>> 24);
        b[3] = (byte) (len >>> 16);
        b[4] = (byte) (len >>> 8);
        b[5] = (byte) len;
        System.arraycopy(payload, 0, b, 6, payload.length);
        byte sum = 0;
        for (int i = 0; i < len - 1; i++) {
            sum += b[i];
        }
        b[len - 1] = sum;
        out.write(b);
        out.flush();
    }

    private static void code(OutputStream out, Frame f, String code) throws IOException {
        write(out, f.kind, f.cmd, code.getBytes(StandardCharsets.US_ASCII));
    }

    // ---- upload protocol (10001, 10002, 10020) ----

    private static String kindName(int kind) {
        switch (kind) {
            case 0x00: return "log";
            case 0x01: return "feedbackfiles";
            case 0x02: return "ecu";
            case 0x03: return "comvalue";
            case 0x04: return "enginetest";
            default: return "can";
        }
    }

    /**
     * One upload session. Steps: client info (cmd 0x00), then per file a name or JSON description (0x10; for
     * feedback 0x10 is the report's JSON and 0x20 the file name), its data (0x20; feedback 0x30, not answered),
     * and a check (0x30; feedback 0x40): the CRC32 as 8 hex digits, or empty to check the MD5 of the
     * description. Feedback ends with 0x50.
     */
    private static void upload(Socket s, Store store) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        OutputStream out = s.getOutputStream();
        Integer kind = null;
        String client = null;
        JsonObject meta = null;
        JsonObject report = null;
        com.google.gson.JsonArray reportFiles = new com.google.gson.JsonArray();
        File tmp = null;
        FileOutputStream data = null;
        try {
            Frame f;
            while ((f = read(in)) != null) {
                if (kind == null) {
                    kind = f.kind;
                }
                boolean feedback = kind == 0x01;
                int step = f.cmd;
                if (feedback && step >= 0x20) {
                    // feedback: 0x20 name, 0x30 data, 0x40 check, 0x50 done; mapped onto the common steps
                    step = step == 0x20 ? 0x11 : step == 0x30 ? 0x20 : step == 0x40 ? 0x30 : 0x50;
                }
                String text = new String(f.payload, StandardCharsets.UTF_8);
                if (step == 0x00) {
                    client = text;
                    code(out, f, "0");
                } else if (step == 0x10 && feedback) {
                    report = object(text);
                    code(out, f, "0");
                } else if (step == 0x10 || step == 0x11) {
                    meta = (kind == 0x00 || step == 0x11) ? new JsonObject() : object(text);
                    if (kind == 0x00 || step == 0x11) {
                        meta.addProperty("FILENAME", text);
                    }
                    String md5 = Http.str(meta, "MD5");
                    if ((kind == 0x02 || kind == 0x04) && md5 != null && store.find(kindName(kind), "MD5", md5) != null) {
                        meta = null;
                        code(out, f, "3");
                        continue;
                    }
                    if (data != null) {
                        data.close();
                    }
                    tmp = new File(store.folder("uploads/" + kindName(kind)), "part-" + store.nextId());
                    data = new FileOutputStream(tmp);
                    code(out, f, "0");
                } else if (step == 0x20) {
                    if (data != null) {
                        data.write(f.payload);
                    }
                } else if (step == 0x30) {
                    if (data == null || meta == null) {
                        code(out, f, "2");
                        continue;
                    }
                    data.close();
                    data = null;
                    if (!matches(tmp, text.trim(), Http.str(meta, "MD5"))) {
                        // the client sends the file again
                        Files.deleteIfExists(tmp.toPath());
                        tmp = null;
                        code(out, f, "1");
                        continue;
                    }
                    JsonObject rec = keep(store, kindName(kind), tmp, meta, client);
                    reportFiles.add(rec.get("PATH"));
                    tmp = null;
                    meta = null;
                    code(out, f, "0");
                } else if (step == 0x50) {
                    JsonObject fb = report == null ? new JsonObject() : report;
                    fb.addProperty("CLIENT", client);
                    fb.add("FILES", reportFiles);
                    store.add("feedback", fb);
                    report = null;
                    reportFiles = new com.google.gson.JsonArray();
                    code(out, f, "0");
                } else {
                    code(out, f, "2");
                }
            }
        } finally {
            if (data != null) {
                data.close();
            }
            if (tmp != null) {
                Files.deleteIfExists(tmp.toPath());
            }
        }
    }

    private static JsonObject object(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    private static boolean matches(File f, String crcHex, String md5) throws IOException {
        if (crcHex.matches("[0-9a-fA-F]{8}")) {
            CRC32 crc = new CRC32();
            crc.update(Files.readAllBytes(f.toPath()));
            return Long.parseLong(crcHex, 16) == crc.getValue();
        }
        return md5 == null || md5.equalsIgnoreCase(Packages.md5(f));
    }

    /** Moves a checked upload to uploads/<kind>/<id>_<name> and records it with its description. */
    private static JsonObject keep(Store store, String kind, File tmp, JsonObject meta, String client) throws IOException {
        // the lists' readers take an upload's ID as an int (ComValuesDownLoadManager): numbered within its kind
        long id = store.list(kind).size() + 1;
        String name = meta.has("FILENAME") ? Http.str(meta, "FILENAME") : "upload";
        try {
            name = URLDecoder.decode(name, "UTF-8");
        } catch (IllegalArgumentException ignored) {
        }
        name = new File(name.replace('\\', '/')).getName();
        File dst = new File(store.folder("uploads/" + kind), id + "_" + name);
        Files.move(tmp.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
        JsonObject rec = meta.deepCopy();
        rec.addProperty("ID", String.valueOf(id));
        rec.addProperty("FILENAME", name);
        rec.addProperty("FILESIZE", String.valueOf(dst.length()));
        if (!rec.has("MD5")) {
            rec.addProperty("MD5", Packages.md5(dst));
        }
        if (!rec.has("DATETIME")) {
            rec.addProperty("DATETIME", Store.now());
        }
        if ("ecu".equals(kind)) {
            rec.addProperty("ECUID", String.valueOf(store.list(kind).size() + 1));
        }
        rec.addProperty("CLIENT", client);
        rec.addProperty("PATH", "uploads/" + kind + "/" + dst.getName());
        return store.add(kind, rec);
    }

    // ---- plain stand-ins ----

    /** Seed-to-key: client info and queue query answered 0 (no queue); a seed gets the one-byte error answer (no key). */
    private static void seedKey(Socket s, Store store) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        OutputStream out = s.getOutputStream();
        Frame f;
        while ((f = read(in)) != null) {
            write(out, f.kind, f.cmd, new byte[]{(byte) (f.cmd == 0x21 ? 1 : 0)});
        }
    }

    /**
     * DTS / decryption: the handshake is answered 0, every other message with the status byte 1; bytes are kept. A
     * client that names an ecu_model is served by the calibration file service (decryptFile).
     */
    private static void decrypt(Socket s, Store store) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        OutputStream out = s.getOutputStream();
        try (FileOutputStream keep = new FileOutputStream(new File(store.folder("uploads/decrypt"), store.nextId() + ".bin"))) {
            Frame f;
            while ((f = read(in)) != null) {
                keep.write(f.payload);
                JsonObject client = f.cmd == 0x00 ? object(new String(f.payload, StandardCharsets.UTF_8)) : null;
                if (client != null && client.has("ecu_model")) {
                    decryptFile(in, out, f, client, store);
                    return;
                }
                write(out, f.kind, f.cmd, new byte[]{(byte) (f.cmd == 0x00 ? 0 : 1)});
            }
        }
    }

    /**
     * The calibration file service of the power optimisation (NetDecryptSocket): client JSON {userid, appid, type,
     * ecu_model, input_type, output_type} (answered 0, or 1 when no calibration layout DongLiyh/<ecu_model>.xml is
     * held in the data), the file size (0x10, answered 0 or 1), the file in chunks (0x20, each answered 0x20, the last
     * 0x50 with the answer's 4-byte length and name), then the answer in chunks (0x60) and the end (0x70).
     * type "po_decrypt": the ECU's image (16-bit big-endian calibration words) becomes the layout with the words as
     * its cell values, in document order; "po_encrypt": an edited layout becomes the image again. A file that does not
     * fit the layout is refused by closing the connection. Uploads are kept under uploads/calibration.
     */
    private static void decryptFile(DataInputStream in, OutputStream out, Frame hello, JsonObject client, Store store)
            throws IOException {
        File dir = new File(dataDir, "DongLiyh");
        String model = Http.str(client, "ecu_model");
        File layoutFile = model == null ? null : new File(dir, new File(model).getName() + ".xml");
        if (Http.str(client, "userid") == null || layoutFile == null || !layoutFile.isFile()) {
            write(out, hello.kind, hello.cmd, new byte[]{1});
            return;
        }
        write(out, hello.kind, hello.cmd, new byte[]{0});
        String layout = new String(Files.readAllBytes(layoutFile.toPath()), StandardCharsets.UTF_8);
        Pattern cell = Pattern.compile("<(item|sub_item)\\b[^>]*?\\bvalue=\"([^\"]*)\"");
        int cells = 0;
        for (Matcher m = cell.matcher(layout); m.find(); ) {
            cells++;
        }
        boolean decrypt = "po_decrypt".equals(Http.str(client, "type"));
        Frame f = read(in);
        int size = f == null || f.cmd != 0x10 ? -1 : ByteBuffer.wrap(f.payload).getInt();
        if (size <= 0 || (decrypt && size != cells * 2)) {
            if (f != null) {
                write(out, f.kind, f.cmd, new byte[]{1});
            }
            return;
        }
        write(out, f.kind, f.cmd, new byte[]{0});
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        while (got.size() < size && (f = read(in)) != null && f.cmd == 0x20) {
            got.write(f.payload);
            if (got.size() < size) {
                write(out, f.kind, 0x20, new byte[]{0});
            }
        }
        if (f == null || got.size() != size) {
            return;
        }
        byte[] upload = got.toByteArray();
        Files.write(new File(store.folder("uploads/calibration"), store.nextId() + "_" + new File(model).getName()).toPath(), upload);
        String answerName;
        byte[] answer;
        Matcher m = cell.matcher(decrypt ? layout : new String(upload, StandardCharsets.UTF_8));
        if (decrypt) {
            ByteBuffer words = ByteBuffer.wrap(upload);
            StringBuffer xml = new StringBuffer();
            while (m.find()) {
                String tag = m.group();
                m.appendReplacement(xml, Matcher.quoteReplacement(
                        tag.substring(0, tag.length() - m.group(2).length() - 1) + (words.getShort() & 0xFFFF) + "\""));
            }
            m.appendTail(xml);
            answer = xml.toString().getBytes(StandardCharsets.UTF_8);
            answerName = model + ".xml";
        } else {
            ByteBuffer words = ByteBuffer.allocate(cells * 2);
            try {
                while (m.find()) {
                    words.putShort((short) Math.round(Double.parseDouble(m.group(2))));
                }
            } catch (RuntimeException notTheLayout) {
                return;
            }
            if (words.hasRemaining()) {
                return;
            }
            answer = words.array();
            Matcher flash = Pattern.compile("flash_file=\"([^\"]+)\"").matcher(layout);
            answerName = flash.find() ? flash.group(1) : model + ".bin";
        }
        byte[] name = answerName.getBytes("GB2312");
        write(out, f.kind, 0x50, ByteBuffer.allocate(4 + name.length).putInt(answer.length).put(name).array());
        for (int off = 0; off < answer.length; off += 3072) {
            write(out, f.kind, 0x60, Arrays.copyOfRange(answer, off, Math.min(answer.length, off + 3072)));
        }
        write(out, f.kind, 0x70, new byte[0]);
    }

    /**
     * Remote relay: heartbeats are returned; a start request (command 0x00, {"code":...}) is answered with the bound
     * systems kept for that code (kind remotecodes: {"code", "BIND"}, with the APPUSERID, TELPHONE and SN of the one who
     * gave the code) or "1" for an unknown code; other messages are acknowledged (command 0x04); each session is
     * recorded with the code and the userID of its start request and what is kept of the one who gave the code.
     */
    private static void relay(Socket s, Store store) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        OutputStream out = s.getOutputStream();
        long start = System.currentTimeMillis();
        String date = Store.now();
        String code = null;
        String user = null;
        JsonObject kept = null;
        try {
            Frame f;
            while ((f = read(in)) != null) {
                if (f.cmd == 0x01) {
                    write(out, f.kind, 0x01, new byte[0]);
                } else if (f.cmd == 0x00) {
                    try {
                        JsonObject request = JsonParser.parseString(new String(f.payload, StandardCharsets.UTF_8)).getAsJsonObject();
                        code = Http.str(request, "code");
                        user = Http.str(request, "userID");
                    } catch (RuntimeException notJson) {
                        // an unreadable request names no code
                    }
                    kept = code == null ? null : store.find("remotecodes", "code", code);
                    write(out, f.kind, 0x00, (kept == null ? "1" : kept.get("BIND").toString()).getBytes(StandardCharsets.UTF_8));
                } else if (f.cmd != 0x04) {
                    write(out, f.kind, 0x04, "0".getBytes(StandardCharsets.US_ASCII));
                }
            }
        } finally {
            JsonObject rec = new JsonObject();
            for (String k : new String[]{"APPUSERID", "TELPHONE", "SN"}) {
                if (kept != null && kept.has(k)) {
                    rec.add(k, kept.get(k));
                }
            }
            rec.addProperty("USERID", user);
            rec.addProperty("DATE", date);
            rec.addProperty("date", date);
            rec.addProperty("end", Store.now());
            rec.addProperty("duration", String.valueOf((System.currentTimeMillis() - start) / 1000));
            rec.addProperty("STATUS", 1);
            rec.addProperty("CODE", code);
            store.add("remote", rec);
        }
    }

    /** Port 211: encrypted with the project's own keys; stored as it comes, closed after 3 s of quiet. */
    private static void raw(Socket s, Store store) throws IOException {
        s.setSoTimeout(3000);
        InputStream in = s.getInputStream();
        try (FileOutputStream keep = new FileOutputStream(new File(store.folder("uploads/files211"), store.nextId() + ".bin"))) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                keep.write(buf, 0, n);
            }
        } catch (SocketTimeoutException quiet) {
            // the client waits for an answer that only the vendor's keys could make
        }
    }
}
