/*
 * Stand-in for the service-sheet / map API (HttpUrl.url = http://127.0.0.1:7099/XFAndroidAPI/AndroidService0001/,
 * HttpUrl.url_I), called through frame.net.JsonRequester (Volley, answers {"returnCode":"200","data":...}).
 * Orders (submitorder, offsiteorder) and files (postfile) are stored; consentorder / nonconsentorder set an
 * order's state; checkorder and the brief* lists list what is stored; *byid and orderdetail return one record.
 * Shops, stations and parts lists come from records kept in the store (shop-<method>.json), empty when none.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

final class Shop implements HttpHandler {
    private final File dataDir;
    private final Store store;

    Shop(File dataDir, Store store) {
        this.dataDir = dataDir;
        this.store = store;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = Http.readAll(ex.getRequestBody());
            if (path.startsWith("/XFAndroidAPI/files/")) {
                File f = new File(store.folder("uploads/shop"), new File(path).getName());
                if (f.isFile()) {
                    Http.send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
                } else {
                    Http.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            String method = path.substring(path.lastIndexOf('/') + 1);
            String q = ex.getRequestURI().getRawQuery();
            Map<String, String> query = Http.form(q == null ? "" : q);
            JsonObject rec = new JsonObject();
            rec.addProperty("METHOD", method);
            rec.addProperty("QUERY", q);
            store.add("shoprequests", rec);
            JsonObject answer = new JsonObject();
            answer.addProperty("returnCode", "200");
            switch (method) {
                case "postfile": {
                    // multipart body kept whole; its name is what the app shows after url_I
                    String name = store.nextId() + ".bin";
                    Files.write(new File(store.folder("uploads/shop"), name).toPath(), body);
                    answer.addProperty("attachpath", "/XFAndroidAPI/files/" + name);
                    break;
                }
                case "submitorder":
                case "offsiteorder": {
                    JsonObject order = json(body);
                    order.addProperty("KIND", method);
                    order.addProperty("STATE", "submitted");
                    answer.add("data", store.add("shop-orders", order).get("ID"));
                    break;
                }
                case "consentorder":
                case "nonconsentorder": {
                    String id = query.containsKey("id") ? query.get("id") : Http.str(json(body), "id");
                    JsonObject order = id == null ? null : store.find("shop-orders", "ID", id);
                    if (order == null) {
                        answer.addProperty("returnCode", "404");
                    } else {
                        order.addProperty("STATE", "consentorder".equals(method) ? "consented" : "refused");
                        store.put("shop-orders", "ID", order);
                    }
                    break;
                }
                case "checkorder":
                    answer.add("data", store.list("shop-orders"));
                    break;
                case "orderdetail":
                    answer.add("data", byId("shop-orders", query.get("id")));
                    break;
                default:
                    if (method.endsWith("byid")) {
                        answer.add("data", byId("shop-" + method.substring(0, method.length() - 4), query.get("id")));
                    } else {
                        answer.add("data", store.list("shop-" + method));
                    }
            }
            Http.json(ex, answer);
        } finally {
            ex.close();
        }
    }

    private JsonElement byId(String kind, String id) {
        JsonObject o = id == null ? null : store.find(kind, "ID", id);
        return o == null ? com.google.gson.JsonNull.INSTANCE : o;
    }

    private static JsonObject json(byte[] body) {
        try {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }
}
