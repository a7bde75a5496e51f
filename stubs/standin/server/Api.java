/*
 * Stand-in for the vendor's JSON API (R.string.default_vehicle_path -> DiagnosticStorage.selectedMenuPath,
 * also DiagnosticStorage.serverUrl): POSTs of "JSON={REQUESTINFO:{SERVICE:...},...}" answered with RESULT
 * and the fields each caller reads. Sign-in services answer from what was sent; the vendor's licence services
 * (VDI binding, white list, SN, agent) are always refused, so a user's bound VDIs are only those the store holds
 * (kind vdis: USERID and the VDI's fields); billing answers unpaid; what is sent is stored.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Api implements HttpHandler {
    static final String OK = "YX_RP_OK";
    /** The vendor's licence services: a licence server stand-in always refuses them. */
    private static final Set<String> LICENCE = new HashSet<>(Arrays.asList(
            "YX_SM_VDI_BIND", "YX_SM_VDI_BIND_NEW", "YX_SM_BIND_PAD_VDI_BIND", "YX_SM_BIND_PAD_VDI_BIND_FOR_MORE",
            "YX_SM_C60_VDI_BIND", "YX_SM_C90_VDI_BIND", "YX_SM_GET_WHITE_LIST", "YX_SM_SN_ENCRYPT"));
    private static final Set<String> LOGIN = new HashSet<>(Arrays.asList(
            "YX_SM_LOGIN", "YX_SM_LOGIN_NEW", "YX_SM_BIND_PAD_LOGIN", "YX_SM_BIND_PAD_LOGIN_NEW", "YX_SM_PERSONAL_LOGIN",
            "YX_SM_LOGIN_XINFENG", "YX_SM_DATA_OPTIMIZATION_LOGIN", "YX_SM_OBD_LOGIN", "YX_SM_C90_LOGIN", "YX_SM_LOGIN_THB"));
    private static final Set<String> REGISTER = new HashSet<>(Arrays.asList(
            "YX_SM_REGISTER", "YX_SM_SIMPLE_REGISTER", "YX_SM_BIND_PAD_REGISTER", "YX_SM_XINFENG_REGISTER",
            "YX_SM_XINFENG_REGISTER_WITH_AGENT", "YX_SM_DATA_OPTIMIZATION_REGISTE", "YX_SM_C90_REGISTER"));
    private static final Set<String> SHARE = new HashSet<>(Arrays.asList(
            "YX_SM_DTC_SHARE", "YX_SM_DATASTREAM_SHARE", "YX_SM_ECU_INFOMATION_SHARE", "YX_SM_FREEZE_DATASTREAM_SHARE"));
    /** Services whose content is only recorded. */
    private static final Set<String> RECORD = new HashSet<>(Arrays.asList(
            "YX_SM_UPLOAD_LOG_LIST", "YX_SM_UPDATE_NOTIFY", "YX_SM_BRUSH_SUCCESS", "YX_SM_UPLOAD_DTC", "YX_SM_GOOD_DTC",
            "YX_SM_LOGOUT_USER"));

    private final File dataDir;
    final Store store;
    final Packages packages;
    private final SecureRandom random = new SecureRandom();

    Api(File dataDir, Store store) {
        this.dataDir = dataDir;
        this.store = store;
        this.packages = new Packages(dataDir, store);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/ats/report")) {
                report(ex);
                return;
            }
            byte[] body = Http.readAll(ex.getRequestBody());
            Http.json(ex, answer(Http.request(ex, body)));
        } finally {
            ex.close();
        }
    }

    /** GET /ats/report?id=N: a shared report as it was stored. */
    private void report(HttpExchange ex) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        String id = q == null ? null : Http.form(q).get("id");
        JsonObject r = id == null ? null : store.find("reports", "ID", id);
        if (r == null) {
            Http.send(ex, 404, "text/plain", "no such report".getBytes("UTF-8"));
        } else {
            Http.json(ex, r);
        }
    }

    JsonObject answer(JsonObject req) {
        String service = Http.str(req, "REQUESTINFO.SERVICE");
        if (service == null) {
            return result("YX_RP_REQUEST_JSON_DATA_NO_REQUESTINFO");
        }
        if (LICENCE.contains(service)) {
            return refuse(req, service, "YX_RP_ILLEGAL_VDI");
        }
        if ("YX_SM_SUBJOIN_AGENT".equals(service)) {
            return refuse(req, service, "YX_RP_AGENT_INFO_ERROR");
        }
        if (LOGIN.contains(service)) {
            return login(req, service);
        }
        if (REGISTER.contains(service)) {
            return register(req);
        }
        if (SHARE.contains(service)) {
            JsonObject rec = store.add("reports", copyWith(req, "SERVICE", service));
            return ans(OK).plus("URL", "http://127.0.0.1:" + Server.HTTP_PORT + "/ats/report?id=" + Http.str(rec, "ID")).o;
        }
        if (RECORD.contains(service)) {
            store.add("records", copyWith(req, "SERVICE", service));
            return result(OK);
        }
        String userId = Http.str(req, "USERINFO.USERID");
        switch (service) {
            case "YX_SM_GET_CUSTOMER_INFO":
            case "YX_SM_GET_CUSTOMER_INFO_BIND_PAD":
            case "YX_SM_GET_CUSTOMER_INFO_C90": {
                JsonObject u = userId == null ? null : store.find("users", "USERID", userId);
                if (u == null) {
                    return result("YX_RP_USER_INFO_NOT_EXIST");
                }
                return ans(OK).plus("USERINFO", publicUser(u)).plus("BINDVDIINFOS", ofUser("vdis", userId))
                        .plus("UNBINDINGINFO", new JsonArray()).o;
            }
            case "YX_SM_IM_GET_USER_INFO":
            case "YX_SM_IM_GET_USER_INFO_NEW":
                return imUsers(req);
            case "YX_SM_LOCATION_BY_IP":
            case "YX_SM_LOCATION_BY_IP_OR_GPS":
                store.add("locations", copyWith(req, "SERVICE", service));
                return result(OK);
            case "YX_SM_SMS_GET_VERIFICATION_CODE":
            case "YX_SM_RESET_PD_GET_VERIFICATION_CODE":
            case "YX_SM_GET_VERIFICATION_CODE_BY_EMAIL":
                return smsCode(req, service);
            case "YX_SM_USER_FORGOT_PASSWORD": {
                String email = Http.str(req, "USERINFO.EMAIL");
                return result(!Http.empty(email) && store.find("users", "EMAIL", email) != null ? OK : "YX_RP_EMAIL_NOT_EXIST");
            }
            case "YX_SM_RESET_PD":
                return resetPassword(req);
            case "YX_SM_USER_MODIFY_PASSWORD":
                return modifyPassword(req);
            case "YX_SM_USER_MODIFY_INFO":
                return modifyInfo(req);
            case "YX_SM_FEED_BACK": {
                JsonObject fb = Http.obj(req, "FEEDBACKINFO");
                if (Http.empty(Http.str(fb, "CONTENT"))) {
                    return result("YX_RP_POST_DATA_ERROR");
                }
                store.add("feedback", fb);
                return result(OK);
            }
            case "YX_C60_INSTALLMENTPAY_MESSAGE": {
                // Billing stand-in: the installments the operator holds for this user (store "installments": USERID,
                // SN, DEVICESTATUS, DAYS), none of them paid; none held by default.
                JsonArray held = new JsonArray();
                for (JsonElement e : store.list("installments")) {
                    if (String.valueOf(userId).equals(Http.str(e.getAsJsonObject(), "USERID"))) {
                        held.add(e);
                    }
                }
                return ans(OK).plus("PAYSTATUS", 0).plus("INSTALLMENTDEVICE", held).o;
            }
            case "YX_SM_DATA_OPTIMIZATION_STATUS_NEW":
                // Billing stand-in: unpaid.
                return ans(OK).plus("STATUS", 2).o;
            case "YX_SM_GET_MENU":
                return ans(OK).plus("MENURESINFOS", menus()).o;
            case "YX_SM_BIND_MENU":
                return bindMenu(req, userId);
            case "YX_SM_UNBIND_MENU":
                return unbindMenu(req, userId);
            case "YX_SM_QUERY_VERSION":
            case "YX_SM_PERSONAL_QUERY_VERSION":
            case "YX_SM_QUERY_VERSION_NEW_SOURCE":
            case "YX_SM_QUERY_VERSION_NEW_SOURCE_OTHER":
            case "YX_SM_QUERY_VERSION_BRAND":
                return versions();
            case "YX_SM_DOWNLOAD_STATUS": {
                // Background download is allowed on Wi-Fi (ConnectivityManager.TYPE_WIFI = 1).
                int net = intOf(Http.str(req, "INTENERTSTATUS"), -1);
                int status = net == 1 ? 1 : 0;
                JsonObject rec = copyWith(req, "SERVICE", service);
                rec.addProperty("DOWNLOADSTATUS", status);
                store.add("downloadstatus", rec);
                return ans(OK).plus("DOWNLOADSTATUS", status).o;
            }
            case "YX_VDI_UPGRADE_PACKAGE": {
                File fw = firmware();
                if (fw == null) {
                    return result("YX_RP_UPDATE_INFO_NOT_EXIST");
                }
                return ans(OK).plus("URL", "http://127.0.0.1:" + Server.HTTP_PORT + "/ats/download?file=DeviceUpdate/"
                        + fw.getName()).plus("FILESIZE", fw.length()).o;
            }
            case "YX_SM_GET_EVENT_NOTICE":
                return ans(OK).plus("EVENT", store.list("events")).o;
            case "YX_SM_GET_RESCUE_DATA":
                return ans(OK).plus("RESCUE", ofUser("rescue", userId)).o;
            case "YX_SM_GET_RESCUE_COUNT":
            case "YX_SM_GET_DEVICE_SN":
                return ans(OK).plus("RESCUECOUNT", ofUser("rescue", userId).size()).plus("DEVICELIST", ofUser("vdis", userId)).o;
            case "YX_SM_APPLY_RESCUE_DATA": {
                JsonObject r = Http.obj(req, "RESCUE");
                r.addProperty("USERID", userId);
                JsonObject u = userId == null ? null : store.find("users", "USERID", userId);
                if (u != null && u.has("TELPHONE")) {
                    r.addProperty("TELPHONE", Http.str(u, "TELPHONE")); // the applicant's phone, as the records list it
                }
                if (!r.has("STARTDATE")) {
                    r.addProperty("STARTDATE", Store.now());
                }
                if (!r.has("STATUS")) {
                    r.addProperty("STATUS", 0);
                }
                store.add("rescue", r);
                return ans(OK).plus("RESCUE", ofUser("rescue", userId)).o;
            }
            case "YX_SM_GET_ECU_LIST":
            case "YX_SM_ECU_ONLINE_FLASH":
                return ans(OK).plus("ECUDIR", new JsonArray()).plus("ECUFILE", ecuFiles()).o;
            case "YX_SM_GET_ECU_LIST_PAGE":
            case "YX_SM_C80_GET_FLASH_FILE":
                return ans(OK).plus("ECUDIR", new JsonArray()).plus("ECUFILE", ecuPage(Http.obj(req, "ECULOAD")))
                        .plus("ECUTAG", ecuTags()).o;
            case "YX_SM_ENGINE_PERFORMANCE_TEST":
                return ans(OK).plus("ECUDIRID", 0)
                        .plus("ENGINEPERFORMANCETESTS", uploads("enginetest", Http.str(req, "SYSINFO.RESNUMBER"))).o;
            case "YX_SM_DATA_FLOW_LIST":
                return ans(OK).plus("ECUDIRID", 0).plus("FILES", uploads("comvalue", Http.str(req, "SYSINFO.RESNUMBER"))).o;
            case "YX_SM_UPLOAD_ELECTRONIC_SYSTEM":
            case "YX_SM_UPLOAD_ELECTRONIC_SYSTEM_HAND":
                return uploadElectronic(req);
            case "YX_SM_GET_ELECTRONIC_CONTROL_SYSTEM": {
                String vin = Http.str(req, "VECHILEINFO.VIN");
                JsonObject v = vin == null ? null : store.find("electronic", "VIN", vin);
                if (v == null) {
                    return result("YX_RP_UPDATE_INFO_NOT_EXIST");
                }
                return ans(OK).plus("VECHILEINFO", v).o;
            }
            case "PERSON_REMOTE_IS_ALLOW":
                return result(OK);
            case "PERSON_REMOTE_EXPLAIN_PAGE":
                return ans(OK).plus("EXPLAINPAGE", store.list("explainpages")).o;
            case "YX_SM_GET_REMOTE_LOG":
                return ans(OK).plus("REMOTELOG", ofUser("remote", userId)).o;
            case "YX_SM_UPDATE_REMOTE_NAME": {
                // the note (NICKNAME) names the user's sessions with the one who gave the code (APPUSERID)
                String appUser = Http.str(req, "USERINFO.APPUSERID");
                if (Http.empty(appUser)) {
                    return result("YX_RP_REQ_PARAM_ERROR");
                }
                JsonArray all = store.list("remote");
                for (JsonElement e : all) {
                    if (appUser.equals(Http.str(e.getAsJsonObject(), "APPUSERID"))
                            && String.valueOf(userId).equals(Http.str(e.getAsJsonObject(), "USERID"))) {
                        e.getAsJsonObject().addProperty("NAME", Http.str(req, "USERINFO.NICKNAME"));
                    }
                }
                store.save("remote", all);
                return result(OK);
            }
            default:
                store.add("unknown", copyWith(req, "SERVICE", service));
                return result("YX_RP_SERVICE_NOT_EXIST");
        }
    }

    // ---- sign-in stand-in ----

    private JsonObject login(JsonObject req, String service) {
        String name;
        String password;
        if ("YX_SM_OBD_LOGIN".equals(service)) {
            name = Http.str(req, "OBDINFO.EMAILADDRESS");
            password = Http.str(req, "OBDINFO.VERIFICATIONCODE");
        } else {
            name = Http.str(req, "LOGININFO.LOGINNAME");
            password = Http.str(req, "LOGININFO.PASSWORD");
        }
        if (Http.empty(name)) {
            return result("YX_RP_LOGIN_NAME_ERROR");
        }
        if (Http.empty(password)) {
            return result("YX_RP_PASSWORD_ERROR");
        }
        JsonObject u = user(name);
        return ans(OK).plus("USERINFO", publicUser(u)).plus("BINDVDIINFOS", ofUser("vdis", Http.str(u, "USERID")))
                .plus("UNBINDINGINFO", new JsonArray()).plus("MENURESINFOS", boundMenus(Http.str(u, "USERID"))).o;
    }

    /** The stored user with this login name (phone, e-mail or name), made on first sign-in. */
    private synchronized JsonObject user(String name) {
        JsonObject u = store.find("users", "LOGINNAME", name);
        if (u != null) {
            return u;
        }
        u = new JsonObject();
        u.addProperty("LOGINNAME", name);
        u.addProperty("USERID", String.valueOf(store.list("users").size() + 1));
        u.addProperty("CHATID", name);
        u.addProperty("APPUSERID", name);
        u.addProperty("NICKNAME", name);
        if (name.contains("@")) {
            u.addProperty("EMAIL", name);
        } else {
            u.addProperty("TELPHONE", name);
        }
        u.addProperty("REGISTERTIME", Store.now());
        u.addProperty("STATE", 1);
        store.put("users", "USERID", u);
        return u;
    }

    private static JsonObject publicUser(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("LOGINNAME");
        o.remove("PASSWORD");
        return o;
    }

    private JsonObject imUsers(JsonObject req) {
        String text = req.toString();
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("users")) {
            JsonObject u = e.getAsJsonObject();
            String chat = Http.str(u, "CHATID");
            if (chat != null && text.contains("\"" + chat + "\"")) {
                out.add(publicUser(u));
            }
        }
        return ans(out.size() > 0 ? OK : "YX_RP_IM_INFO_NOT_EXIST").plus("USERINFOS", out).o;
    }

    private JsonObject smsCode(JsonObject req, String service) {
        String tel = Http.str(req, "SMSINFO.TELPHONE");
        if (Http.empty(tel)) {
            tel = Http.str(req, "USERINFO.EMAIL");
        }
        if (Http.empty(tel)) {
            return result("YX_RP_TELPHONE_EMPTY");
        }
        if ("YX_SM_RESET_PD_GET_VERIFICATION_CODE".equals(service) && store.find("users", "LOGINNAME", tel) == null) {
            return result("YX_RP_TELPHONE_NOT_REGISTER");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        JsonObject rec = new JsonObject();
        rec.addProperty("TELPHONE", tel);
        rec.addProperty("CODE", code);
        store.put("smscodes", "TELPHONE", rec);
        return ans(OK).plus("VERIFICATIONCODE", code).o;
    }

    private boolean codeMatches(String tel, String code) {
        JsonObject rec = tel == null ? null : store.find("smscodes", "TELPHONE", tel);
        return rec == null || Http.empty(code) || code.equals(Http.str(rec, "CODE"));
    }

    private JsonObject register(JsonObject req) {
        JsonObject reg = Http.obj(req, "REGINFO");
        String tel = Http.str(reg, "TELPHONE");
        String name = !Http.empty(tel) ? tel : Http.str(reg, "EMAI");
        if (Http.empty(name)) {
            return result("YX_RP_TELPHONE_EMPTY");
        }
        if (Http.empty(Http.str(reg, "PASSWORD"))) {
            return result("YX_RP_REGISTER_INFO_NOT_EXIST");
        }
        if (!codeMatches(name, Http.str(reg, "VERIFICATIONCODE"))) {
            return result("YX_RP_VERIFICATION_CODE_ERROR");
        }
        if (store.find("users", "LOGINNAME", name) != null) {
            return result("YX_RP_TELPHONE_EXIST");
        }
        JsonObject u = user(name);
        u.addProperty("PASSWORD", Http.str(reg, "PASSWORD"));
        String company = Http.str(req, "BINDINFO.COMPANY");
        if (company != null) {
            u.addProperty("COMPANY", company);
        }
        store.put("users", "USERID", u);
        // A VDI named in the registration is not bound: binding is the vendor's licence check.
        return ans(OK).plus("USERINFO", publicUser(u)).plus("BINDVDIINFOS", new JsonArray()).o;
    }

    private JsonObject resetPassword(JsonObject req) {
        JsonObject r = Http.obj(req, "RESETPD");
        String tel = Http.str(r, "TEL");
        JsonObject u = tel == null ? null : store.find("users", "LOGINNAME", tel);
        if (u == null) {
            return result("YX_RP_TELPHONE_NOT_REGISTER");
        }
        if (!codeMatches(tel, Http.str(r, "SMS"))) {
            return result("YX_RP_VERIFICATION_CODE_ERROR");
        }
        if (Http.empty(Http.str(r, "PASSWORD"))) {
            return result("YX_RP_RESET_PASSWD_FAIL");
        }
        u.addProperty("PASSWORD", Http.str(r, "PASSWORD"));
        store.put("users", "USERID", u);
        return result(OK);
    }

    private JsonObject modifyPassword(JsonObject req) {
        JsonObject in = Http.obj(req, "USERINFO");
        String id = Http.str(in, "USERID");
        JsonObject u = id == null ? null : store.find("users", "USERID", id);
        if (u == null) {
            return result("YX_RP_USER_INFO_NOT_EXIST");
        }
        String old = Http.str(u, "PASSWORD");
        if (old != null && !old.equals(Http.str(in, "OLDPASSWORD"))) {
            return result("YX_RP_MODIFY_PASSWORD_ERROR");
        }
        if (Http.empty(Http.str(in, "NEWPASSWORD"))) {
            return result("YX_RP_MODIFY_CUSTOMER_PASSWORD_FAIL");
        }
        u.addProperty("PASSWORD", Http.str(in, "NEWPASSWORD"));
        store.put("users", "USERID", u);
        return result(OK);
    }

    private JsonObject modifyInfo(JsonObject req) {
        JsonObject in = Http.obj(req, "USERINFO");
        String id = Http.str(in, "USERID");
        JsonObject u = id == null ? null : store.find("users", "USERID", id);
        if (u == null) {
            return result("YX_RP_USER_INFO_NOT_EXIST");
        }
        for (String k : new String[]{"COMPANY", "NICKNAME", "FIELD"}) {
            if (in.has(k)) {
                u.add(k, in.get(k));
            }
        }
        store.put("users", "USERID", u);
        return result(OK);
    }

    // ---- menus ----

    private JsonObject bindMenu(JsonObject req, String userId) {
        String menuId = Http.str(req, "MENUINFO.MENUID");
        JsonObject menu = null;
        for (JsonElement e : menus()) {
            if (e.getAsJsonObject().get("ID").getAsString().equals(menuId)) {
                menu = e.getAsJsonObject();
            }
        }
        if (menu == null || userId == null) {
            return result("YX_RP_BIND_FAIL");
        }
        JsonArray one = new JsonArray();
        one.add(menu);
        JsonObject key = new JsonObject();
        key.addProperty("KEY", userId + "/" + menuId);
        boolean had = store.find("menubind", "KEY", userId + "/" + menuId) != null;
        key.addProperty("USERID", userId);
        key.addProperty("MENUID", menuId);
        store.put("menubind", "KEY", key);
        return ans(had ? "YX_RP_USER_HAVE_BIND_THIS_MENU" : OK).plus("MENURESINFOS", one).o;
    }

    private JsonObject unbindMenu(JsonObject req, String userId) {
        String key = userId + "/" + Http.str(req, "MENUINFO.MENUID");
        JsonArray all = store.list("menubind");
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            if (!key.equals(Http.str(e.getAsJsonObject(), "KEY"))) {
                out.add(e);
            }
        }
        if (out.size() == all.size()) {
            return result("YX_RP_BIND_INFO_NOT_EXIST");
        }
        store.save("menubind", out);
        return result(OK);
    }

    private JsonArray boundMenus(String userId) {
        JsonArray out = new JsonArray();
        for (JsonElement b : store.list("menubind")) {
            if (!String.valueOf(userId).equals(Http.str(b.getAsJsonObject(), "USERID"))) {
                continue;
            }
            for (JsonElement m : menus()) {
                if (m.getAsJsonObject().get("ID").getAsString().equals(Http.str(b.getAsJsonObject(), "MENUID"))) {
                    out.add(m);
                }
            }
        }
        return out;
    }

    // ---- upgrade ----

    /**
     * The data folder's packages, each in the list of its type (diagnosis, platform, or system resources for the VDI
     * firmware); the app compares their VERSION with its Version.txt, the VDI's with its version database.
     */
    private JsonObject versions() {
        JsonArray platform = new JsonArray();
        JsonArray diagnosis = new JsonArray();
        JsonArray system = new JsonArray();
        Answer answer = ans(OK);
        try {
            for (Packages.Pkg p : packages.all()) {
                (p.type == 1 ? diagnosis : p.type == 4 ? platform : system).add(Packages.item(p));
            }
            // the app package, while the store holds one (Packages.client)
            Packages.Pkg app = packages.client();
            if (app != null) {
                JsonObject client = Packages.item(app);
                client.addProperty("UNZIPPATH", "");
                client.addProperty("DESCRIPTION", "APP " + app.version);
                answer.plus("CLIENTVERSIONINFO", client);
            }
        } catch (IOException e) {
            return result("YX_RP_QUERY_VERSION_FAIL");
        }
        return answer.plus("PLATFORMRESVERSION", platform).plus("DIAGRESVERSION", diagnosis)
                .plus("SYSTEMRESVERSION", system).plus("MENURESVERSION", new JsonArray()).o;
    }

    /** The bindable menus: the entries of the data folder's Diagnostics/MenuRes/Menu.xml. */
    JsonArray menus() {
        JsonArray out = new JsonArray();
        File menuRes = new File(dataDir, "Diagnostics/MenuRes");
        String xml;
        try {
            xml = new String(Files.readAllBytes(new File(menuRes, "Menu.xml").toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return out;
        }
        Matcher m = Pattern.compile("<menu\\b[^>]*>").matcher(xml);
        while (m.find()) {
            String tag = m.group();
            String id = attr(tag, "ID");
            String path = attr(tag, "path");
            if (id == null || path == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("ID", id);
            String key = attr(tag, "caption");
            o.addProperty("CAPTION", key == null ? path : caption(new File(menuRes, "StrTable.txt"), key));
            o.addProperty("PATH", path);
            o.addProperty("IMAGEPATH", "Diagnostics/MenuRes/" + path + "/icon.png");
            // "1": a menu that can be bound (MenuGridSelectView opens the bind prompt for it)
            o.addProperty("ISBUY", "1");
            out.add(o);
        }
        return out;
    }

    /** The VDI firmware the data folder holds (DeviceUpdate/*.bin or *.dat), or null. */
    File firmware() {
        File[] fw = new File(dataDir, "DeviceUpdate").listFiles((d, n) -> n.endsWith(".bin") || n.endsWith(".dat"));
        if (fw == null || fw.length == 0) {
            return null;
        }
        Arrays.sort(fw);
        return fw[fw.length - 1];
    }

    // ---- lists of stored uploads ----

    /** The records of a kind that belong to the user (rescue requests, remote sessions, the VDIs bound to the user). */
    private JsonArray ofUser(String kind, String userId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list(kind)) {
            if (String.valueOf(userId).equals(Http.str(e.getAsJsonObject(), "USERID"))) {
                out.add(e);
            }
        }
        return out;
    }

    private JsonArray ecuFiles() {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("ecu")) {
            JsonObject u = e.getAsJsonObject();
            JsonObject f = new JsonObject();
            f.addProperty("ECUID", Integer.parseInt(Http.str(u, "ECUID")));
            f.addProperty("ECUNAME", Http.str(u, "FILENAME"));
            f.addProperty("DESCRIPTION", Http.str(u, "DIAGNOSISNUMBER"));
            f.addProperty("FILESIZE", Http.str(u, "FILESIZE"));
            f.addProperty("VERSION", Http.str(u, "DATETIME"));
            f.addProperty("MD5", Http.str(u, "MD5"));
            f.addProperty("UNZIPPATH", "ECU");
            f.addProperty("COUNT",
                    String.valueOf(served("YX_SM_ECU_DOWN_LOAD_FILE", "ECUDOWNLOADINFO.ECUID", Http.str(u, "ECUID"))));
            f.addProperty("BRUSHCOUNT", String.valueOf(flashed(Http.str(u, "MD5"))));
            // 0 marks factory data, 1 user data (ECUFileHolder); uploads are user data
            f.addProperty("TYPE", "1");
            out.add(f);
        }
        return out;
    }

    /** How often a file was served from its start: the downloads (Download) of the service naming it by field. */
    private int served(String service, String field, String id) {
        int n = 0;
        for (JsonElement e : store.list("downloads")) {
            JsonObject d = e.getAsJsonObject();
            if (service.equals(Http.str(d, "REQUESTINFO.SERVICE")) && String.valueOf(id).equals(Http.str(d, field))
                    && !Http.empty(Http.str(d, "FILE")) && Download.start(Http.str(d, "RANGE")) == 0) {
                n++;
            }
        }
        return n;
    }

    /** The flashes of a file (by its MD5) the flash records (YX_SM_BRUSH_SUCCESS) tell of: the sum of their COUNT. */
    private int flashed(String md5) {
        int n = 0;
        for (JsonElement e : store.list("records")) {
            JsonObject r = e.getAsJsonObject();
            if ("YX_SM_BRUSH_SUCCESS".equals(Http.str(r, "SERVICE")) && md5 != null
                    && md5.equalsIgnoreCase(Http.str(r, "BRUSHINFO.MD5"))) {
                n += intOf(Http.str(r, "BRUSHINFO.COUNT"), 0);
            }
        }
        return n;
    }

    /**
     * One page (ECULOAD.PAGE from 1, PAGESIZE rows) of the flash files of folder ECU_DIR_ID whose name or description
     * holds every word of KEY_WORD (case ignored); the uploads stand in the top folder (-1), which has no sub-folders.
     */
    private JsonArray ecuPage(JsonObject load) {
        JsonArray out = new JsonArray();
        if (!"-1".equals(Http.str(load, "ECU_DIR_ID"))) {
            return out;
        }
        JsonElement words = load.get("KEY_WORD");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : ecuFiles()) {
            String text = (Objects.toString(Http.str(e.getAsJsonObject(), "ECUNAME"), "") + " "
                    + Objects.toString(Http.str(e.getAsJsonObject(), "DESCRIPTION"), "")).toLowerCase();
            boolean all = true;
            if (words != null && words.isJsonArray()) {
                for (JsonElement w : words.getAsJsonArray()) {
                    all &= text.contains(w.getAsString().toLowerCase());
                }
            }
            if (all) {
                hits.add(e.getAsJsonObject());
            }
        }
        int size = Http.empty(Http.str(load, "PAGESIZE")) ? 10 : Integer.parseInt(Http.str(load, "PAGESIZE"));
        int page = Http.empty(Http.str(load, "PAGE")) ? 1 : Math.max(1, Integer.parseInt(Http.str(load, "PAGE")));
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) {
            out.add(hits.get(i));
        }
        return out;
    }

    /** The filter tags of the flash files (ECUTAG): uploads carry no brand, engine or emission tag, so each list is empty. */
    private static JsonObject ecuTags() {
        JsonObject tags = new JsonObject();
        tags.add("BRAND", new JsonArray());
        tags.add("VEHCILETYPE", new JsonArray());
        tags.add("HORSEPOWER", new JsonArray());
        return tags;
    }

    /**
     * Uploads of a kind, optionally only those of one system (DIAGNOSISNUMBER), without their store paths, each with
     * the downloads served of it (COUNT).
     */
    private JsonArray uploads(String kind, String resNumber) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list(kind)) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            if (resNumber != null && !resNumber.equals(Http.str(u, "DIAGNOSISNUMBER"))) {
                continue;
            }
            JsonElement vehicle = u.remove("VEHICLE");
            if (vehicle != null && vehicle.isJsonObject()) {
                for (String k : vehicle.getAsJsonObject().keySet()) {
                    if (!u.has(k)) {
                        u.add(k, vehicle.getAsJsonObject().get(k));
                    }
                }
            }
            u.remove("PATH");
            u.addProperty("COUNT", String.valueOf(served("comvalue".equals(kind) ? "YX_DATA_FLOW_DOWN_LOAD"
                    : "YX_ENGINE_PERFORMANCE_TEST_DOWN_LOAD", "DOWNLOADINFO.ID", Http.str(u, "ID"))));
            out.add(u);
        }
        return out;
    }

    private JsonObject uploadElectronic(JsonObject req) {
        JsonObject in = Http.obj(req, "VECHILEINFO");
        String vin = Http.str(in, "VIN");
        if (Http.empty(vin)) {
            return result("YX_RP_REQ_PARAM_ERROR");
        }
        JsonObject v = store.find("electronic", "VIN", vin);
        if (v == null) {
            v = new JsonObject();
            v.addProperty("VIN", vin);
            v.add("DIAGNOSIS", new JsonArray());
            v.add("ELECTRONICINFO", new JsonArray());
        }
        for (String k : new String[]{"DIAGNOSIS", "ELECTRONICINFO"}) {
            JsonElement add = in.get(k);
            if (add != null && add.isJsonArray()) {
                JsonArray have = v.getAsJsonArray(k);
                for (JsonElement x : add.getAsJsonArray()) {
                    if (!have.contains(x)) {
                        have.add(x);
                    }
                }
            }
        }
        store.put("electronic", "VIN", v);
        return result(OK);
    }

    // ---- helpers ----

    private JsonObject refuse(JsonObject req, String service, String code) {
        store.add("refused", copyWith(req, "SERVICE", service));
        return result(code);
    }

    private static JsonObject copyWith(JsonObject req, String k, String v) {
        JsonObject o = req.deepCopy();
        o.addProperty(k, v);
        return o;
    }

    private static int intOf(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    static JsonObject result(String code) {
        JsonObject a = new JsonObject();
        a.addProperty("RESULT", code);
        return a;
    }

    static Answer ans(String code) {
        return new Answer(result(code));
    }

    /** A JSON answer built in a chain; o is the answer. */
    static final class Answer {
        final JsonObject o;

        Answer(JsonObject o) {
            this.o = o;
        }

        Answer plus(String k, JsonElement v) {
            o.add(k, v);
            return this;
        }

        Answer plus(String k, String v) {
            o.addProperty(k, v);
            return this;
        }

        Answer plus(String k, Number v) {
            o.addProperty(k, v);
            return this;
        }
    }

    /** Caption of a string key from a StrTable.txt (GBK, tab separated: key, Chinese, English). */
    static String caption(File strTable, String key) {
        try {
            List<String> lines = Files.readAllLines(strTable.toPath(), Charset.forName("GBK"));
            for (String l : lines) {
                String[] p = l.split("\t");
                if (p.length > 1 && p[0].trim().equals(key)) {
                    return p[1].trim();
                }
            }
        } catch (IOException ignored) {
        }
        return key;
    }

    static String attr(String tag, String name) {
        Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(tag);
        return m.find() ? m.group(1) : null;
    }
}
