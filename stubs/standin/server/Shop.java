/*
 * Stand-in for the service-sheet / map API (HttpUrl.url = http://127.0.0.1:7099/XFAndroidAPI/AndroidService0001/,
 * HttpUrl.url_I), called through frame.net.JsonRequester (Volley, answers {"returnCode":"200","data":...}).
 * Orders (submitorder) and files (postfile) are stored; a new order is waiting for approval (state 1) and is
 * listed by checkorder; orderdetail returns it in the detail's field names; *byid return one record.
 * The other lists (consentorder, nonconsentorder, offsiteorder, shops, stations, parts) come from records kept
 * in the store (shop-<method>.json), empty when none; asked with a position (x latitude, y longitude), nearest first,
 * each with its distance in metres.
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
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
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
                case "submitorder": {
                    // the list and the detail read the order by its int id and state (1: waiting for approval)
                    JsonObject order = json(body);
                    order.addProperty("id", store.list("shop-orders").size() + 1);
                    order.addProperty("state", 1);
                    order.addProperty("createTime", Store.now());
                    order.addProperty("orderTime", Http.str(order, "ordertime"));
                    order.addProperty("username", Http.str(order, "customername"));
                    // the fault pieces' names, counts and charges, as the parts records hold them
                    String[] fields = {"name", "count", "charge"};
                    java.util.StringJoiner[] joined = new java.util.StringJoiner[3];
                    for (int i = 0; i < 3; i++) {
                        joined[i] = new java.util.StringJoiner("|");
                    }
                    for (String id : String.valueOf(Http.str(order, "damageid")).split("\\|")) {
                        JsonObject part = store.find("shop-damagegoods", "ID", id);
                        for (int i = 0; i < 3; i++) {
                            String value = part == null ? null : Http.str(part, fields[i]);
                            joined[i].add(value == null ? "" : value);
                        }
                    }
                    order.addProperty("damagename", joined[0].toString());
                    order.addProperty("damagecount", joined[1].toString());
                    order.addProperty("damagecharge", joined[2].toString());
                    answer.add("data", store.add("shop-orders", order).get("id"));
                    break;
                }
                case "checkorder": {
                    JsonArray mine = new JsonArray();
                    for (JsonElement e : store.list("shop-orders")) {
                        if (String.valueOf(query.get("userid")).equals(Http.str(e.getAsJsonObject(), "userid"))) {
                            mine.add(e);
                        }
                    }
                    answer.add("data", mine);
                    break;
                }
                case "getapplimit": {
                    // the service sheets are shown to a signed-in user
                    String user = query.get("userid");
                    answer.addProperty("isvisiable", user != null && !user.isEmpty() ? "1" : "0");
                    break;
                }
                case "orderdetail":
                    answer.add("data", detail(store.find("shop-orders", "id", String.valueOf(query.get("id")))));
                    break;
                default:
                    if (method.endsWith("byid")) {
                        answer.add("data", byId("shop-" + method.substring(0, method.length() - 4), query.get("id")));
                    } else if (query.containsKey("x") && query.containsKey("y")) {
                        answer.add("data", nearest(store.list("shop-" + method), Double.parseDouble(query.get("x")),
                                Double.parseDouble(query.get("y"))));
                    } else {
                        answer.add("data", store.list("shop-" + method));
                    }
            }
            Http.json(ex, answer);
        } finally {
            ex.close();
        }
    }

    /** The records (with x latitude, y longitude) by their distance from the position, each given it in metres. */
    private static JsonArray nearest(JsonArray all, double x, double y) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : all) {
            JsonObject o = e.getAsJsonObject();
            double dx = Math.toRadians(o.get("x").getAsDouble() - x);
            double dy = Math.toRadians(o.get("y").getAsDouble() - y);
            double h = Math.pow(Math.sin(dx / 2), 2) + Math.cos(Math.toRadians(x))
                    * Math.cos(Math.toRadians(o.get("x").getAsDouble())) * Math.pow(Math.sin(dy / 2), 2);
            o.addProperty("distance", String.valueOf(Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)))));
            list.add(o);
        }
        list.sort(Comparator.comparingLong(o -> Long.parseLong(o.get("distance").getAsString())));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    private JsonElement byId(String kind, String id) {
        JsonObject o = id == null ? null : store.find(kind, "ID", id);
        return o == null ? com.google.gson.JsonNull.INSTANCE : o;
    }

    /** An order as the detail screens read it: the service part flat, the sheet's names in the detail's. */
    private static JsonElement detail(JsonObject order) {
        if (order == null) {
            return com.google.gson.JsonNull.INSTANCE;
        }
        JsonObject d = order.deepCopy();
        if (order.has("service") && order.get("service").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : order.getAsJsonObject("service").entrySet()) {
                d.add(e.getKey(), e.getValue());
            }
        }
        String[] names = {"railid", "railId", "customermobile", "customerMobile", "customername", "customerName",
                "customeraddress", "customerAddress", "serviceaname", "aname", "serviceabankno", "abankno",
                "serviceabankname", "abankname", "serviceano", "ano", "servicemobile", "serviceMobile",
                "buytime", "buyTime", "serviceamobile", "amobile", "serviceid", "serviceId", "railmodeltype",
                "modeltype", "damageid", "damageId", "damageno", "damageNo", "serviceaddress", "aaddress"};
        for (int i = 0; i < names.length; i += 2) {
            if (order.has(names[i])) {
                d.add(names[i + 1], order.get(names[i]));
            }
        }
        return d;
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
