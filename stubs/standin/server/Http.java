/*
 * Helpers of the server stand-in: reading request bodies and form fields, writing JSON answers.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Pulls a request's JSON object from the body's JSON form field (raw after "JSON=", or the whole
 * body when it starts with "{"), else from the query's JSON field, else from the whole body,
 * giving an empty object when the text does not parse or is not an object; reads string members by
 * dotted path, and writes answers, sending length -1 (no body) when the data is empty.
 */
final class Http {
    private Http() {
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Form fields of a body (or query): "a=1&b=2" url-encoded, or a raw "JSON={...}" body. */
    static Map<String, String> form(String body) {
        Map<String, String> m = new LinkedHashMap<>();
        if (body == null) {
            return m;
        }
        String t = body.trim();
        // AsyncHttpUtils posts "JSON=" followed by the raw, not url-encoded, JSON text.
        if (t.startsWith("JSON={") || t.startsWith("JSON=[")) {
            m.put("JSON", t.substring(5));
            return m;
        }
        if (t.startsWith("{")) {
            m.put("JSON", t);
            return m;
        }
        for (String part : t.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            m.put(decode(k), decode(v));
        }
        return m;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** The JSON request of an exchange: the JSON form field of the body or the query, or the body itself. */
    static JsonObject request(HttpExchange ex, byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8);
        Map<String, String> f = form(text);
        String json = f.get("JSON");
        if (json == null && ex.getRequestURI().getRawQuery() != null) {
            json = form(ex.getRequestURI().getRawQuery()).get("JSON");
        }
        if (json == null) {
            json = text;
        }
        try {
            JsonElement e = JsonParser.parseString(json);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    static void json(HttpExchange ex, JsonElement answer) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", Store.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** String member of an object, or null; nested objects are taken by path "A.B". */
    static String str(JsonObject o, String path) {
        JsonElement e = get(o, path);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    static JsonObject obj(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static JsonElement get(JsonObject o, String path) {
        JsonElement cur = o;
        for (String p : path.split("\\.")) {
            if (cur == null || !cur.isJsonObject()) {
                return null;
            }
            cur = cur.getAsJsonObject().get(p);
        }
        return cur;
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
