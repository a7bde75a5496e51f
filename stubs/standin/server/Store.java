/*
 * Stand-in for the vendor's server-side storage: what the app sends (users, uploads, feedback,
 * rescue requests, records, download states) is kept as files under one folder.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

final class Store {
    private final File dir;
    private final AtomicLong seq = new AtomicLong(System.currentTimeMillis());
    static final Gson GSON = new Gson();

    Store(File dir) throws IOException {
        this.dir = dir;
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create store folder " + dir);
        }
    }

    File dir() {
        return dir;
    }

    /** A folder under the store, created on demand. */
    File folder(String name) {
        File f = new File(dir, name);
        f.mkdirs();
        return f;
    }

    /** All records of a kind (a JSON array in kind.json); empty when nothing was stored. */
    synchronized JsonArray list(String kind) {
        File f = new File(dir, kind + ".json");
        if (!f.isFile()) {
            return new JsonArray();
        }
        try {
            JsonElement e = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (Exception e) {
            return new JsonArray();
        }
    }

    synchronized void save(String kind, JsonArray all) {
        File f = new File(dir, kind + ".json");
        File tmp = new File(dir, kind + ".json.tmp");
        try {
            Files.write(tmp.toPath(), GSON.toJson(all).getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Appends a record, giving it an ID and a TIME when it has none; returns it. */
    synchronized JsonObject add(String kind, JsonObject rec) {
        JsonArray all = list(kind);
        if (!rec.has("ID")) {
            rec.addProperty("ID", String.valueOf(nextId()));
        }
        if (!rec.has("TIME")) {
            rec.addProperty("TIME", now());
        }
        all.add(rec);
        save(kind, all);
        return rec;
    }

    /** The first record of a kind whose field equals value, or null. */
    synchronized JsonObject find(String kind, String field, String value) {
        for (JsonElement e : list(kind)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** Replaces (or adds) the record whose field equals the record's value of it. */
    synchronized void put(String kind, String field, JsonObject rec) {
        JsonArray all = list(kind);
        JsonArray out = new JsonArray();
        String value = rec.get(field).getAsString();
        for (JsonElement e : all) {
            JsonObject o = e.getAsJsonObject();
            if (!(o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value))) {
                out.add(o);
            }
        }
        out.add(rec);
        save(kind, out);
    }

    long nextId() {
        return seq.incrementAndGet();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
