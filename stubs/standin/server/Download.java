/*
 * Stand-in for the vendor's file-download server (DiagnosticStorage.currentCarSeries): a JSON
 * request names the file, the RANGE header ("bytes=N-") says from where. The app's download
 * loops count from N and finish when that count equals getContentLength(), so Content-Length is
 * the whole file's size while the body carries the bytes from N on; the connection is closed
 * after them.
 */
package standin.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class Download implements HttpHandler {
    private final File dataDir;
    private final Store store;
    private final Api api;

    Download(File dataDir, Store store, Api api) {
        this.dataDir = dataDir;
        this.store = store;
        this.api = api;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String query = ex.getRequestURI().getRawQuery();
            JsonObject req = Http.request(ex, Http.readAll(ex.getRequestBody()));
            String service = Http.str(req, "REQUESTINFO.SERVICE");
            if (query != null && req.size() == 0) {
                // GET ?file=<path> (VDI firmware URL) or ?func=chexing&path=<path> (menu icons): a data-folder file
                Map<String, String> q = Http.form(query);
                String rel = q.containsKey("file") ? q.get("file") : q.get("path");
                File f = rel == null ? null : inData(rel);
                if (f == null || !f.isFile()) {
                    Http.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    serve(ex, f, start(ex.getRequestHeaders().getFirst("RANGE")));
                }
                ex.close();
                return;
            }
            if (service != null && !DOWNLOADS.contains(service)) {
                // the menu services (MenuBindSelectEngine) and BrushInfoUploadUtils post here too
                Http.json(ex, api.answer(req));
                return;
            }
            File f = resolve(req);
            JsonObject rec = req.deepCopy();
            rec.addProperty("RANGE", String.valueOf(ex.getRequestHeaders().getFirst("RANGE")));
            rec.addProperty("FILE", f == null ? "" : f.getName());
            store.add("downloads", rec);
            if (f == null || !f.isFile()) {
                byte[] err = Store.GSON.toJson(Api.result("YX_RP_DOWN_LOAD_NOT_EXIST")).getBytes(StandardCharsets.UTF_8);
                Http.send(ex, 404, "application/json; charset=UTF-8", err);
                return;
            }
            serve(ex, f, start(ex.getRequestHeaders().getFirst("RANGE")));
            ex.close();
        } catch (ShortBody e) {
            // thrown on to the server, which then closes the connection: the client's read ends there
            throw e;
        } catch (Exception e) {
            // an early close of the client ends the exchange
            ex.close();
        }
    }

    /** A resumed download: fewer bytes than Content-Length were sent, so the connection must close. */
    static final class ShortBody extends IOException {
        ShortBody() {
            super("resumed download sent; closing the connection");
        }
    }

    private static final Set<String> DOWNLOADS = new HashSet<>(Arrays.asList("YX_SM_PERSONAL_DOWN_LOAD_FILE",
            "YX_SM_DOWN_LOAD_FILE", "YX_SM_ECU_DOWN_LOAD_FILE", "YX_DATA_FLOW_DOWN_LOAD",
            "YX_ENGINE_PERFORMANCE_TEST_DOWN_LOAD"));

    /** A file under the data folder, or null for a path that leaves it. */
    private File inData(String rel) throws IOException {
        File f = new File(dataDir, rel).getCanonicalFile();
        return f.getPath().startsWith(dataDir.getCanonicalPath() + File.separator) ? f : null;
    }

    static long start(String range) {
        if (range == null) {
            return 0;
        }
        String r = range.trim();
        int eq = r.indexOf('=');
        int dash = r.indexOf('-');
        if (eq < 0 || dash < eq) {
            return 0;
        }
        try {
            return Long.parseLong(r.substring(eq + 1, dash).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static void serve(HttpExchange ex, File f, long from) throws IOException {
        long total = f.length();
        long pos = Math.min(Math.max(from, 0), total);
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Range", "bytes " + pos + "-" + (total - 1) + "/" + total);
        // Content-Length is the whole size (see the class comment); a zero-length file answers -1.
        ex.sendResponseHeaders(pos > 0 ? 206 : 200, total == 0 ? -1 : total);
        if (total == 0) {
            return;
        }
        OutputStream os = ex.getResponseBody();
        try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
            raf.seek(pos);
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = raf.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            os.flush();
        }
        // With fewer bytes than Content-Length (a resumed download) the exchange's close in
        // handle() closes the connection, which ends the client's read.
    }

    /** The file a download request names. */
    File resolve(JsonObject req) throws IOException {
        String service = Http.str(req, "REQUESTINFO.SERVICE");
        switch (service) {
            case "YX_SM_PERSONAL_DOWN_LOAD_FILE": {
                if ("CLIENT_VERSION".equals(Http.str(req, "DOWNLOADINFO.TYPE"))) {
                    // the app package the store holds (Packages.client)
                    Packages.Pkg app = api.packages.client();
                    return app == null ? null : app.file;
                }
                String id = Http.str(req, "DOWNLOADINFO.DIAGNOSISRESID");
                Packages.Pkg p = id == null ? null : api.packages.get(id);
                return p == null ? null : p.file;
            }
            case "YX_SM_DOWN_LOAD_FILE":
                // VDI firmware
                return "VDI_PROGRAM_VERSION".equals(Http.str(req, "DOWNLOADINFO.TYPE")) ? api.firmware() : null;
            case "YX_SM_ECU_DOWN_LOAD_FILE":
                return upload("ecu", "ECUID", Http.str(req, "ECUDOWNLOADINFO.ECUID"));
            case "YX_DATA_FLOW_DOWN_LOAD":
                return upload("comvalue", "ID", Http.str(req, "DOWNLOADINFO.ID"));
            default:
                return upload("enginetest", "ID", Http.str(req, "DOWNLOADINFO.ID"));
        }
    }

    /** The stored file of an upload record. */
    private File upload(String kind, String field, String value) {
        JsonObject rec = value == null ? null : store.find(kind, field, value);
        String path = rec == null ? null : Http.str(rec, "PATH");
        return path == null ? null : new File(store.dir(), path);
    }
}
