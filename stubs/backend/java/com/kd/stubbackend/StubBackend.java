/*
 * Stand-in for the app's backend. Not part of the app: the real servers cannot be had, so this small
 * local HTTP server (JDK com.sun.net.httpserver) answers the paths the app calls from the JSON files
 * under stubs/backend/data/ (system property "stub.backend.data" names another directory) and from its
 * own in-memory state: registered users, sessions, registration codes, orders, reports and uploads.
 * The app reaches it through the JVM proxy setting (useAsProxy), so every http:// URL lands here
 * whatever its host, and requests are routed by path only.
 */
package com.kd.stubbackend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StubBackend {

    private static final String JSON = "application/json; charset=utf-8";
    private static final String HTML = "text/html; charset=utf-8";
    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    /** Fixed routes; a request path matches one when it equals it or ends with it (prefixed bases). */
    private static final List<String> ROUTES = Arrays.asList(
            "/app/config", "/app-navigation/get-new-navigation-version", "/page/reddot-info",
            "/app/device-report", "/app/upgrade", "/app/market-list", "/app/msg-push",
            "/app/insurance-index", "/insurance/get-list", "/insurance/get-detail", "/insurance/index",
            "/insurance/intro", "/page/list-activity", "/page/activity-detail", "/page/notice-list",
            "/page/detail", "/page/add-suggest", "/page/koudai-bbs", "/page/community-bbs",
            "/page/agreement", "/page/about-koudai", "/page/about-app", "/user/login", "/user/logout",
            "/user/reg-get-code", "/user/reg-get-audio-code", "/user/register",
            "/insurance/get-user-orders", "/insurance/get-order-detail", "/insurance/send-order",
            "/insurance/cancle-order", "/activity/success-up", "/publish/ajax/android_upload",
            "/people/ajax/android_exchange_avatar");

    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, JsonObject> data = new LinkedHashMap<String, JsonObject>();
    private final Map<String, List<Map<String, String>>> received = new LinkedHashMap<String, List<Map<String, String>>>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, Integer> sessions = new HashMap<String, Integer>();
    private final List<Upload> uploads = new ArrayList<Upload>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private StubBackend(int port, File dataDir) throws IOException {
        File[] jsonFiles = dataDir.listFiles();
        if (jsonFiles == null) {
            throw new IOException("no data directory " + dataDir.getAbsolutePath());
        }
        Arrays.sort(jsonFiles);
        for (File f : jsonFiles) {
            if (f.getName().endsWith(".json")) {
                Reader r = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8);
                try {
                    data.put(f.getName().substring(0, f.getName().length() - 5), JsonParser.parseReader(r).getAsJsonObject());
                } finally {
                    r.close();
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    // ------------------------------------------------------------------ API

    public static StubBackend start(int port) {
        try {
            return new StubBackend(port, new File(System.getProperty("stub.backend.data", "stubs/backend/data")));
        } catch (IOException e) {
            throw new IllegalStateException("stand-in backend could not start", e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Points every http:// URL of this JVM at the stand-in. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
    }

    /** Parameters (query, form and multipart fields) of each request that reached the path, in order. */
    public synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = received.get(trimSlash(path));
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(list);
    }

    /** The last registration code sent to that phone, or null. */
    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    /** The live data of one data file (its name without ".json"); changes show in the next reply. */
    public JsonObject data(String name) {
        JsonObject o = data.get(name);
        if (o == null) {
            throw new IllegalArgumentException("no data file " + name + ".json");
        }
        return o;
    }

    public static void main(String[] args) {
        StubBackend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in backend on port " + b.getPort());
    }

    // ------------------------------------------------------------------ plumbing

    private static final class Req {
        String path;
        String method;
        Map<String, String> params = new LinkedHashMap<String, String>();
        Map<String, String> cookies = new HashMap<String, String>();
        Map<String, byte[]> fileBytes = new HashMap<String, byte[]>();
        Map<String, String> fileNames = new HashMap<String, String>();

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        int num(String name, int def) {
            try {
                return Integer.parseInt(p(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private static final class Reply {
        int status = 200;
        String type;
        byte[] body;
        Map<String, String> headers = new LinkedHashMap<String, String>();

        Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    private static final class Upload {
        int id;
        String field;
        String name;
        byte[] bytes;
        String postId;
        Integer uid;
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req q = parse(ex);
            String route = route(q.path);
            synchronized (this) {
                List<Map<String, String>> list = received.get(route);
                if (list == null) {
                    list = new ArrayList<Map<String, String>>();
                    received.put(route, list);
                }
                list.add(Collections.unmodifiableMap(new LinkedHashMap<String, String>(q.params)));
                reply = dispatch(route, q);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = json(head(500, "服务器内部错误"));
            reply.status = 500;
        }
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", reply.type);
        h.set("Cache-Control", "no-cache");
        for (Map.Entry<String, String> e : reply.headers.entrySet()) {
            h.add(e.getKey(), e.getValue());
        }
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = ex.getResponseBody();
        if (!head) {
            out.write(reply.body);
        }
        out.close();
    }

    private static String trimSlash(String path) {
        return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    private static String route(String path) {
        String p = trimSlash(path);
        String best = null;
        for (String r : ROUTES) {
            if ((p.equals(r) || p.endsWith(r)) && (best == null || r.length() > best.length())) {
                best = r;
            }
        }
        return best == null ? p : best;
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req q = new Req();
        q.method = ex.getRequestMethod();
        q.path = ex.getRequestURI().getPath() == null || ex.getRequestURI().getPath().isEmpty() ? "/" : ex.getRequestURI().getPath();
        parseForm(ex.getRequestURI().getRawQuery(), q.params);
        List<String> cookieHeaders = ex.getRequestHeaders().get("Cookie");
        if (cookieHeaders != null) {
            for (String header : cookieHeaders) {
                for (String pair : header.split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        q.cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                    }
                }
            }
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, type, q);
        } else if (body.length > 0 && !type.toLowerCase().contains("json")) {
            parseForm(new String(body, StandardCharsets.UTF_8), q.params);
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    /** Fields go to params; a file field puts its file name there and keeps its bytes. */
    private static void parseMultipart(byte[] body, String type, Req q) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = type.substring(b + 9).split(";")[0].trim();
        if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        // ISO-8859-1 maps bytes to chars one to one, so parts can be cut as text and turned back into bytes.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = all.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (all.startsWith("--", start)) {
                break;
            }
            int next = all.indexOf("\r\n" + delim, start);
            if (next < 0) {
                break;
            }
            String part = all.substring(start, next);
            if (part.startsWith("\r\n")) {
                part = part.substring(2);
            }
            int split = part.indexOf("\r\n\r\n");
            if (split >= 0) {
                String headers = part.substring(0, split);
                byte[] content = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
                String name = headerAttr(headers, "name");
                String fileName = headerAttr(headers, "filename");
                if (name != null) {
                    if (fileName != null) {
                        fileName = new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                        q.params.put(name, fileName);
                        q.fileNames.put(name, fileName);
                        q.fileBytes.put(name, content);
                    } else {
                        q.params.put(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next + 2;
        }
    }

    private static String headerAttr(String headers, String attr) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) {
                continue;
            }
            for (String piece : line.split(";")) {
                String t = piece.trim();
                if (t.startsWith(attr + "=")) {
                    String v = t.substring(attr.length() + 1);
                    return v.startsWith("\"") && v.endsWith("\"") && v.length() > 1 ? v.substring(1, v.length() - 1) : v;
                }
            }
        }
        return null;
    }

    private static JsonObject head(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private Reply json(JsonObject o) {
        return new Reply(JSON, gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private Reply notFound(String what) {
        Reply r = json(head(404, "不存在：" + what));
        r.status = 404;
        return r;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
        return new Reply(HTML, page.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply htmlNotFound() {
        Reply r = html("页面不存在", "<p>您访问的页面不存在或已下线。</p>");
        r.status = 404;
        return r;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long n(JsonObject o, String key) {
        try {
            return Long.parseLong(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private List<JsonObject> list(String file, String key) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : data(file).getAsJsonArray(key)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The rows whose field equals the request's param; all rows when the param is not given. */
    private static List<JsonObject> matching(List<JsonObject> all, Req q, String param, String field) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject o : all) {
            if (q.p(param).isEmpty() || q.p(param).equals(s(o, field))) {
                rows.add(o);
            }
        }
        return rows;
    }

    private JsonObject find(String file, String key, String field, String value) {
        for (JsonObject o : list(file, key)) {
            if (s(o, field).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static <T> List<T> page(List<T> all, Req q) {
        if (q.p("page").isEmpty() && q.p("pageSize").isEmpty()) {
            return all;
        }
        int page = Math.max(1, q.num("page", 1));
        int size = Math.max(1, Math.min(100, q.num("pageSize", 15)));
        int from = (page - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static Comparator<JsonObject> newestFirst() {
        return new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(n(b, "created_at"), n(a, "created_at"));
            }
        };
    }

    private String api(String pathAndQuery) {
        return s(data("config"), "baseUrl") + pathAndQuery;
    }

    private String image(String name) {
        return s(data("config"), "imageUrl") + "/img/" + name + ".png";
    }

    private JsonObject user(Req q) {
        Integer uid = sessions.get(q.cookies.get("SESSIONID"));
        return uid == null ? null : find("users", "users", "uid", String.valueOf(uid));
    }

    private Reply needLogin() {
        return json(head(-2, "登录已失效，请重新登录"));
    }

    // ------------------------------------------------------------------ routing

    private Reply dispatch(String route, Req q) throws IOException {
        if (route.endsWith(".png") && route.contains("/img/")) {
            return png(route.substring(route.lastIndexOf('/') + 1, route.length() - 4));
        }
        if (route.contains("/app/download/")) {
            return apk(route.substring(route.lastIndexOf('/') + 1));
        }
        if (route.contains("/upload/attach/")) {
            return attachment(route.substring(route.lastIndexOf('/') + 1));
        }
        switch (route) {
            case "/app/config": return config(q);
            case "/app-navigation/get-new-navigation-version": return navigation(q);
            case "/page/reddot-info": return redDot();
            case "/app/device-report": return json(head(0, "上报成功"));
            case "/app/upgrade": return upgrade(q);
            case "/app/market-list": return marketList();
            case "/app/msg-push": return msgPush(q);
            case "/app/insurance-index": return homeIndex();
            case "/insurance/get-list": return productList(q);
            case "/insurance/get-detail": return productPage(q);
            case "/insurance/index": return policyPage(q);
            case "/insurance/intro": return textPage("intro");
            case "/page/list-activity": return activityList(q);
            case "/page/activity-detail": return activityPage(q);
            case "/page/notice-list": return noticeList(q);
            case "/page/detail": return noticePage(q);
            case "/page/add-suggest": return suggest(q);
            case "/page/koudai-bbs": return bbsPage(q);
            case "/page/community-bbs": return communityBbs(q);
            case "/page/agreement": return textPage("agreement");
            case "/page/about-koudai":
            case "/page/about-app": return textPage("about");
            case "/user/login": return login(q);
            case "/user/logout": return logout(q);
            case "/user/reg-get-code": return regCode(q, "短信");
            case "/user/reg-get-audio-code": return regCode(q, "语音");
            case "/user/register": return register(q);
            case "/insurance/get-user-orders": return orders(q);
            case "/insurance/get-order-detail": return orderDetail(q);
            case "/insurance/send-order": return sendOrder(q);
            case "/insurance/cancle-order": return cancelOrder(q);
            case "/activity/success-up": return successUp(q);
            case "/publish/ajax/android_upload": return upload(q, "kdlc_bbs_upload");
            case "/people/ajax/android_exchange_avatar": return upload(q, "kdlc_bbs_avatar_upload");
            default: return notFound(route);
        }
    }

    // ------------------------------------------------------------------ app shell

    private Reply config(Req q) {
        JsonObject c = data("config");
        String version = s(c, "configVersion");
        if (version.equals(q.p("configVersion"))) {
            return json(head(1, "配置未更新"));
        }
        JsonObject o = head(0, "");
        o.addProperty("configVersion", n(c, "configVersion"));
        for (String k : new String[] {"callCenter", "showLaunchImgArd", "showIndexAdvArd", "showBannerAdvArd"}) {
            o.addProperty(k, s(c, k));
        }
        o.add("dataUrl", c.getAsJsonObject("dataUrl").deepCopy());
        return json(o);
    }

    private Reply navigation(Req q) {
        JsonObject nav = data("navigation");
        JsonArray channels = nav.getAsJsonObject("navigations").getAsJsonArray(q.p("type"));
        if (channels == null) {
            return json(head(2, "没有该类型的导航"));
        }
        List<JsonObject> shown = new ArrayList<JsonObject>();
        for (JsonElement e : channels) {
            if ("1".equals(s(e.getAsJsonObject(), "isShow"))) {
                shown.add(e.getAsJsonObject());
            }
        }
        Collections.sort(shown, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(n(a, "seq"), n(b, "seq"));
            }
        });
        JsonObject o = head(1, "导航已更新");
        o.addProperty("navigationConfigVersion", n(nav, "navigationConfigVersion"));
        JsonArray out = new JsonArray();
        for (JsonObject c : shown) {
            out.add(c.deepCopy());
        }
        o.add("channelCategory", out);
        return json(o);
    }

    private Reply redDot() {
        long act = 0;
        for (JsonObject a : list("activities", "activities")) {
            if (n(a, "status") == 1) {
                act = Math.max(act, n(a, "created_at"));
            }
        }
        long type1 = 0;
        long type2 = 0;
        for (JsonObject a : list("notices", "articles")) {
            if (n(a, "type") == 1) {
                type1 = Math.max(type1, n(a, "created_at"));
            } else if (n(a, "type") == 2) {
                type2 = Math.max(type2, n(a, "created_at"));
            }
        }
        JsonObject o = head(0, "");
        o.addProperty("lastActivityTime", act);
        o.addProperty("lastNoticeTime", type2);
        o.addProperty("lastReportTime", type1);
        o.add("discovery", data("app").getAsJsonObject("discovery").deepCopy());
        return json(o);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseIntOr(x[i]) : 0;
            int r = i < y.length ? parseIntOr(y[i]) : 0;
            if (p != r) {
                return p < r ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parseIntOr(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Reply upgrade(Req q) throws IOException {
        JsonObject u = data("app").getAsJsonObject("upgrade");
        String latest = s(u, "new_version");
        byte[] apk = apkBytes(s(u, "apk"));
        JsonObject o = head(0, "");
        o.addProperty("has_upgrade", compareVersions(q.p("appVersion"), latest) < 0);
        o.addProperty("new_version", latest);
        o.addProperty("ard_size", String.format("%.2fM", apk.length / 1048576.0));
        o.addProperty("new_features", s(u, "new_features"));
        o.addProperty("ard_url", s(data("config"), "downloadUrl") + "/app/download/" + s(u, "apk"));
        o.addProperty("force", u.get("force").getAsBoolean());
        return json(o);
    }

    /** A small zip named as the upgrade's package; bytes are generated, so only the length matters. */
    private byte[] apkBytes(String name) throws IOException {
        byte[] b = files.get(name);
        if (b == null) {
            JsonObject u = data("app").getAsJsonObject("upgrade");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("口袋保镖 " + s(u, "new_version") + " (stand-in package, not installable)\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            byte[] filler = new byte[Math.max(1, (int) n(u, "apk_kb")) * 1024];
            new Random(name.hashCode()).nextBytes(filler);
            ZipEntry entry = new ZipEntry("assets/filler.bin");
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(filler.length);
            CRC32 crc = new CRC32();
            crc.update(filler);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(filler);
            zip.closeEntry();
            zip.close();
            b = bytes.toByteArray();
            files.put(name, b);
        }
        return b;
    }

    private Reply apk(String name) throws IOException {
        if (!name.equals(s(data("app").getAsJsonObject("upgrade"), "apk"))) {
            return notFound(name);
        }
        Reply r = new Reply("application/vnd.android.package-archive", apkBytes(name));
        r.headers.put("Content-Disposition", "attachment; filename=\"" + name + "\"");
        return r;
    }

    private Reply marketList() {
        JsonObject o = head(0, "");
        o.add("data", data("app").getAsJsonArray("markets").deepCopy());
        return json(o);
    }

    private Reply msgPush(Req q) {
        List<JsonObject> pushes = list("app", "pushes");
        JsonObject push = null;
        if (q.p("task_id").isEmpty()) {
            push = pushes.isEmpty() ? null : pushes.get(pushes.size() - 1);
        } else {
            push = find("app", "pushes", "task_id", q.p("task_id"));
        }
        if (push == null) {
            return json(head(1, "推送消息不存在"));
        }
        String url;
        if (!s(push, "activity_id").isEmpty()) {
            url = api("/page/activity-detail?id=" + s(push, "activity_id"));
        } else {
            url = api("/insurance/get-detail?id=" + s(push, "product_id"));
        }
        JsonObject o = head(0, "");
        o.addProperty("action_type", n(push, "action_type"));
        o.addProperty("is_share", n(push, "is_share"));
        o.addProperty("project_id", n(push, "project_id"));
        o.addProperty("project_type", n(push, "project_type"));
        o.addProperty("url", url);
        o.addProperty("url_title", s(push, "url_title"));
        o.addProperty("comment", s(push, "comment"));
        return json(o);
    }

    // ------------------------------------------------------------------ home and products

    private static String amount(String yuan) {
        try {
            long v = Long.parseLong(yuan);
            return v >= 10000 && v % 10000 == 0 ? (v / 10000) + "万" : String.valueOf(v);
        } catch (NumberFormatException e) {
            return yuan;
        }
    }

    private Reply homeIndex() {
        JsonObject home = data("home");
        if (!s(home, "maintenance").isEmpty()) {
            // a test may set this to stand for the index being down: it answers an error code
            return json(head(-1, s(home, "maintenance")));
        }
        JsonArray banners = new JsonArray();
        for (JsonElement e : home.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            JsonObject act = find("activities", "activities", "id", s(b, "a_id"));
            if (act == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("a_id", s(b, "a_id"));
            o.addProperty("imgurl", image(s(b, "image")));
            o.addProperty("url", api("/page/activity-detail?id=" + s(b, "a_id")));
            o.addProperty("title", s(act, "title"));
            o.addProperty("share", s(b, "share"));
            o.addProperty("desc", s(act, "abstract"));
            o.addProperty("tab", s(b, "tab"));
            o.addProperty("sort", s(b, "sort"));
            banners.add(o);
        }
        JsonArray modules = new JsonArray();
        for (JsonElement e : home.getAsJsonArray("modules")) {
            JsonObject m = e.getAsJsonObject();
            String type = s(m, "type");
            JsonArray value = new JsonArray();
            if ("product".equals(type)) {
                for (JsonElement id : m.getAsJsonArray("products")) {
                    JsonObject p = find("products", "products", "id", id.getAsString());
                    if (p == null) {
                        continue;
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("id", s(p, "id"));
                    o.addProperty("project_name", s(p, "title"));
                    o.addProperty("apr", amount(s(p, "floating_rate")));
                    o.addProperty("words_1", s(p, "feature"));
                    o.addProperty("words_2", s(p, "ages"));
                    o.addProperty("type", "1");
                    o.addProperty("type_param", api("/insurance/get-detail?id=" + s(p, "id")));
                    value.add(o);
                }
            } else if ("ads".equals(type)) {
                for (JsonElement ad : m.getAsJsonArray("ads")) {
                    JsonObject a = ad.getAsJsonObject();
                    JsonObject act = find("activities", "activities", "id", s(a, "a_id"));
                    JsonObject o = new JsonObject();
                    o.addProperty("id", s(a, "id"));
                    o.addProperty("a_id", s(a, "a_id"));
                    o.addProperty("imgurl", image(s(a, "image")));
                    o.addProperty("title", act != null ? s(act, "title") : s(a, "title"));
                    o.addProperty("desc", act != null ? s(act, "abstract") : s(a, "desc"));
                    o.addProperty("url", act != null ? api("/page/activity-detail?id=" + s(a, "a_id")) : "");
                    for (String k : new String[] {"share", "sort", "tab", "type", "type_tab", "type_channel"}) {
                        o.addProperty(k, s(a, k));
                    }
                    value.add(o);
                }
            } else if ("bbs".equals(type)) {
                List<JsonObject> qs = list("bbs", "questions");
                for (JsonObject b : qs.subList(0, Math.min(qs.size(), (int) n(m, "count")))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("question_content", s(b, "content"));
                    o.addProperty("question_url", api("/page/koudai-bbs?question_id=" + s(b, "id")));
                    o.addProperty("view_count", s(b, "view_count"));
                    o.addProperty("answer_count", String.valueOf(b.getAsJsonArray("answers").size()));
                    value.add(o);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("type", type);
            o.addProperty("title", s(m, "title"));
            o.add("value", value);
            modules.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("banner", banners);
        d.add("module", modules);
        JsonObject o = head(0, "");
        o.add("data", d);
        return json(o);
    }

    private Reply productList(Req q) {
        List<JsonObject> rows = matching(list("products", "products"), q, "channelId", "channelId");
        JsonArray projects = new JsonArray();
        for (JsonObject p : page(rows, q)) {
            JsonObject o = new JsonObject();
            for (String k : new String[] {"id", "title", "product_type", "floating_rate", "success_number", "period", "min_invest_money"}) {
                o.addProperty(k, s(p, k));
            }
            o.addProperty("icon_url", image(s(p, "icon")));
            if (p.has("corner_mark")) {
                o.add("corner_mark", p.get("corner_mark").deepCopy());
            }
            projects.add(o);
        }
        JsonObject o = head(0, "");
        o.add("projects", projects);
        return json(o);
    }

    private Reply productPage(Req q) {
        JsonObject p = find("products", "products", "id", q.p("id"));
        if (p == null) {
            return htmlNotFound();
        }
        StringBuilder b = new StringBuilder();
        b.append("<p>").append(esc(s(p, "intro"))).append("</p><ul>")
                .append("<li>保额最高：").append(esc(amount(s(p, "floating_rate")))).append("元</li>")
                .append("<li>保障期限：").append(esc(s(p, "period"))).append("</li>")
                .append("<li>投保年龄：").append(esc(s(p, "ages"))).append("</li>")
                .append("<li>起购金额：").append(esc(s(p, "min_invest_money"))).append("元</li>")
                .append("<li>已投人数：").append(esc(s(p, "success_number"))).append("人</li></ul>");
        if (!q.p("orderid").isEmpty()) {
            b.append("<p>订单号：").append(esc(q.p("orderid"))).append("，请完成保费支付。</p>");
        }
        return html(s(p, "title"), b.toString());
    }

    private Reply policyPage(Req q) {
        JsonObject order = find("orders", "orders", "insureid", q.p("id"));
        if (order == null) {
            return htmlNotFound();
        }
        StringBuilder b = new StringBuilder("<ul>");
        b.append("<li>保单号：").append(esc(s(order, "seq"))).append("</li>")
                .append("<li>被保人：").append(esc(s(order, "byTheApplicant"))).append("</li>")
                .append("<li>保障金额：").append(esc(amount(s(order, "highest_claims")))).append("元</li>")
                .append("<li>保单状态：").append(esc(s(order, "orderState"))).append("</li></ul>");
        if ("1".equals(q.p("claims"))) {
            b.append("<p>申请理赔：请拨打客服热线400-000-0000，并准备保单号和相关证明材料。</p>");
        }
        if ("1".equals(q.p("validate"))) {
            b.append("<p>保单验真：请在保险公司官网输入保单号 ").append(esc(s(order, "seq"))).append(" 查询。</p>");
        }
        return html(s(order, "title"), b.toString());
    }

    private Reply textPage(String key) {
        JsonObject page = data("pages").getAsJsonObject(key);
        StringBuilder b = new StringBuilder();
        for (JsonElement e : page.getAsJsonArray("paragraphs")) {
            b.append("<p>").append(esc(e.getAsString())).append("</p>");
        }
        return html(s(page, "title"), b.toString());
    }

    // ------------------------------------------------------------------ activities, notices, bbs

    private Reply activityList(Req q) {
        List<JsonObject> rows = matching(list("activities", "activities"), q, "tab_type", "status");
        Collections.sort(rows, newestFirst());
        JsonArray out = new JsonArray();
        for (JsonObject a : page(rows, q)) {
            boolean ongoing = n(a, "status") == 1;
            JsonObject o = new JsonObject();
            o.addProperty("id", s(a, "id"));
            o.addProperty("thumbnail", image(s(a, "thumbnail")));
            o.addProperty("created_at", s(a, "created_at"));
            o.addProperty("abstract", s(a, "abstract"));
            o.addProperty("title", s(a, "title"));
            o.addProperty("share_url", api("/page/activity-detail?id=" + s(a, "id")));
            o.addProperty("showShare", n(a, "showShare"));
            o.addProperty("tag", ongoing ? "1" : "2");
            o.addProperty("tag_name", ongoing ? "进行中" : "已结束");
            for (String k : new String[] {"share_title", "share_abstract", "award_config"}) {
                if (a.has(k)) {
                    o.addProperty(k, s(a, k));
                }
            }
            out.add(o);
        }
        JsonObject o = head(0, "");
        o.add("activityList", out);
        return json(o);
    }

    private Reply activityPage(Req q) {
        JsonObject a = find("activities", "activities", "id", q.p("id"));
        if (a == null) {
            return htmlNotFound();
        }
        String state = n(a, "status") == 1 ? "进行中" : "已结束";
        return html(s(a, "title"), "<p>" + esc(s(a, "abstract")) + "（" + state + "）</p><p>" + esc(s(a, "content")) + "</p>");
    }

    private Reply noticeList(Req q) {
        List<JsonObject> rows = matching(list("notices", "articles"), q, "type", "type");
        Collections.sort(rows, newestFirst());
        JsonArray out = new JsonArray();
        for (JsonObject a : page(rows, q)) {
            JsonObject o = new JsonObject();
            for (String k : new String[] {"id", "title", "content", "summary", "created_at"}) {
                o.addProperty(k, s(a, k));
            }
            o.addProperty("showShare", n(a, "showShare"));
            o.addProperty("share_url", api("/page/detail?id=" + s(a, "id")));
            o.addProperty("top", a.has("top") ? s(a, "top") : "0");
            if (a.has("top_img")) {
                o.addProperty("top_img", image(s(a, "top_img")));
            }
            out.add(o);
        }
        JsonObject o = head(0, "");
        o.add("articles", out);
        return json(o);
    }

    private Reply noticePage(Req q) {
        JsonObject a = find("notices", "articles", "id", q.p("id"));
        if (a == null) {
            return htmlNotFound();
        }
        return html(s(a, "title"), "<p>" + esc(s(a, "content")) + "</p>");
    }

    private Reply suggest(Req q) {
        if (q.p("content").isEmpty()) {
            return json(head(1, "请填写反馈内容"));
        }
        return json(head(0, "感谢您的反馈"));
    }

    private Reply bbsPage(Req q) {
        if (!q.p("redirectUrl").isEmpty()) {
            // The app's community address (config pageKoudaiBbs) also signs in after a login, as community-bbs does.
            return communityBbs(q);
        }
        if (!q.p("question_id").isEmpty()) {
            JsonObject b = find("bbs", "questions", "id", q.p("question_id"));
            if (b == null) {
                return htmlNotFound();
            }
            StringBuilder body = new StringBuilder("<p>浏览 " + esc(s(b, "view_count")) + " 次</p><ol>");
            for (JsonElement e : b.getAsJsonArray("answers")) {
                body.append("<li>").append(esc(e.getAsString())).append("</li>");
            }
            body.append("</ol>");
            if (b.getAsJsonArray("answers").size() == 0) {
                body.append("<p>暂无回答</p>");
            }
            return html(s(b, "content"), body.toString());
        }
        StringBuilder body = new StringBuilder("<ul>");
        for (JsonObject b : list("bbs", "questions")) {
            body.append("<li><a href=\"").append(esc(api("/page/koudai-bbs?question_id=" + s(b, "id")))).append("\">")
                    .append(esc(s(b, "content"))).append("</a>（").append(b.getAsJsonArray("answers").size()).append("个回答）</li>");
        }
        body.append("</ul>");
        return html("口袋社区", body.toString());
    }

    /** Single sign-on into the community: with a valid session the cookie is handed on, then the page follows. */
    private Reply communityBbs(Req q) {
        String target = q.p("redirectUrl");
        if (target.isEmpty()) {
            return bbsPage(new Req());
        }
        Reply r = new Reply(HTML, new byte[0]);
        r.status = 302;
        r.headers.put("Location", target);
        if (user(q) != null) {
            r.headers.put("Set-Cookie", "SESSIONID=" + q.cookies.get("SESSIONID") + "; Path=/");
        }
        return r;
    }

    // ------------------------------------------------------------------ account

    private JsonObject userByPhone(String phone) {
        return find("users", "users", "username", phone);
    }

    private Reply loggedIn(JsonObject u, String message) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sid = new StringBuilder();
        for (byte x : b) {
            sid.append(String.format("%02x", x));
        }
        sessions.put(sid.toString(), (int) n(u, "uid"));
        JsonObject d = new JsonObject();
        d.addProperty("uid", n(u, "uid"));
        d.addProperty("username", s(u, "username"));
        d.addProperty("nickname", s(u, "nickname"));
        d.addProperty("sessionid", sid.toString());
        JsonObject o = head(0, message);
        o.add("data", d);
        Reply r = json(o);
        r.headers.put("Set-Cookie", "SESSIONID=" + sid + "; Path=/");
        return r;
    }

    private Reply login(Req q) {
        String name = q.p("username").isEmpty() ? q.p("phone") : q.p("username");
        JsonObject u = userByPhone(name);
        if (name.isEmpty() || q.p("password").isEmpty()) {
            return json(head(1, "请输入手机号和密码"));
        }
        if (u == null) {
            return json(head(1, "该手机号尚未注册"));
        }
        if (!s(u, "password").equals(q.p("password"))) {
            return json(head(1, "密码错误"));
        }
        return loggedIn(u, "登录成功");
    }

    private Reply logout(Req q) {
        String sid = q.cookies.get("SESSIONID");
        boolean had = sid != null && sessions.remove(sid) != null;
        return json(head(0, had ? "已退出登录" : "当前未登录"));
    }

    private Reply regCode(Req q, String channel) {
        String phone = q.p("phone");
        if (!PHONE.matcher(phone).matches()) {
            return json(head(1, "手机号码格式不正确"));
        }
        if (userByPhone(phone) != null) {
            return json(head(1001, "该手机号已注册，请直接登录"));
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        // In this stub the code is only kept in memory and printed to standard output; no SMS or
        // voice message is sent, so a test reads the code back through codeFor.
        System.out.println("[stand-in backend] " + channel + "验证码 phone=" + phone + " code=" + code);
        return json(head(0, "验证码已发送"));
    }

    private Reply register(Req q) {
        String phone = q.p("phone");
        String password = q.p("password");
        if (!PHONE.matcher(phone).matches()) {
            return json(head(1, "手机号码格式不正确"));
        }
        if (userByPhone(phone) != null) {
            return json(head(1, "该手机号已注册，请直接登录"));
        }
        String code = codes.get(phone);
        if (code == null || !code.equals(q.p("code"))) {
            return json(head(1, "验证码错误"));
        }
        if (password.length() < 6 || password.length() > 16) {
            return json(head(1, "密码长度为6-16位"));
        }
        JsonObject users = data("users");
        long uid = n(users, "nextUid");
        users.addProperty("nextUid", uid + 1);
        JsonObject u = new JsonObject();
        u.addProperty("uid", uid);
        u.addProperty("username", phone);
        u.addProperty("password", password);
        u.addProperty("nickname", "用户" + phone.substring(7));
        u.addProperty("created_at", String.valueOf(System.currentTimeMillis() / 1000));
        users.getAsJsonArray("users").add(u);
        codes.remove(phone);
        return loggedIn(u, "注册成功");
    }

    // ------------------------------------------------------------------ policies

    private List<JsonObject> ordersOf(JsonObject u) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject o : list("orders", "orders")) {
            if (s(o, "uid").equals(s(u, "uid"))) {
                rows.add(o);
            }
        }
        return rows;
    }

    private JsonObject orderOf(JsonObject u, String id) {
        for (JsonObject o : ordersOf(u)) {
            if (s(o, "id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    private Reply orders(Req q) {
        JsonObject u = user(q);
        if (u == null) {
            return needLogin();
        }
        List<JsonObject> rows = matching(ordersOf(u), q, "type", "type");
        Collections.sort(rows, newestFirst());
        JsonArray out = new JsonArray();
        for (JsonObject o : page(rows, q)) {
            JsonObject p = new JsonObject();
            p.addProperty("id", s(o, "id"));
            p.addProperty("title", s(o, "title"));
            p.addProperty("byTheApplicant", s(o, "byTheApplicant"));
            p.addProperty("highestClaims", amount(s(o, "highest_claims")) + "元");
            p.addProperty("orderState", s(o, "orderState"));
            p.addProperty("status", n(o, "status"));
            p.addProperty("claims_url", api("/insurance/index?id=" + s(o, "insureid") + "&claims=1"));
            p.addProperty("platform", n(o, "platform"));
            p.addProperty("show_pay_btn", n(o, "show_pay_btn"));
            if (n(o, "show_pay_btn") == 1) {
                p.addProperty("pay_url", api("/insurance/get-detail?id=" + s(o, "product_id") + "&orderid=" + s(o, "id")));
                p.addProperty("pay_title", "支付保费");
            }
            out.add(p);
        }
        JsonObject r = head(0, "");
        r.add("projects", out);
        return json(r);
    }

    private Reply orderDetail(Req q) {
        JsonObject u = user(q);
        if (u == null) {
            return needLogin();
        }
        JsonObject o = orderOf(u, q.p("orderid"));
        if (o == null) {
            return json(head(1, "保单不存在"));
        }
        JsonObject p = new JsonObject();
        for (String k : new String[] {"seq", "byTheApplicant", "identity", "highest_claims", "product_price", "deadline",
                "insure_start_time", "insure_end_time", "insureid", "email", "policy_id"}) {
            p.addProperty(k, s(o, k));
        }
        p.addProperty("validateUrl", api("/insurance/index?id=" + s(o, "insureid") + "&validate=1"));
        JsonObject r = head(0, "");
        r.add("projects", p);
        return json(r);
    }

    private Reply withMsg(int code, String msg) {
        JsonObject o = head(code, msg);
        o.addProperty("msg", msg);
        return json(o);
    }

    private Reply sendOrder(Req q) {
        JsonObject u = user(q);
        if (u == null) {
            return needLogin();
        }
        JsonObject o = orderOf(u, q.p("orderID"));
        if (o == null) {
            return withMsg(1, "保单不存在");
        }
        String email = q.p("email").isEmpty() ? s(o, "email") : q.p("email");
        if (email.isEmpty()) {
            return withMsg(1, "请填写接收保单的邮箱");
        }
        if (!EMAIL.matcher(email).matches()) {
            return withMsg(1, "邮箱格式不正确");
        }
        if (n(o, "status") == 0 || n(o, "status") == 6) {
            return withMsg(1, "当前保单状态不能发送保单");
        }
        // The reply says the policy was sent, but this stub mails nothing: it only stores the
        // address on the in-memory order and prints a line to standard output.
        o.addProperty("email", email);
        System.out.println("[stand-in backend] 保单 " + s(o, "seq") + " 已发送至 " + email);
        return withMsg(0, "保单已发送至" + email);
    }

    private Reply cancelOrder(Req q) {
        JsonObject u = user(q);
        if (u == null) {
            return needLogin();
        }
        JsonObject o = orderOf(u, q.p("orderID"));
        if (o == null) {
            return withMsg(1, "保单不存在");
        }
        if (n(o, "status") != 5) {
            return withMsg(1, "当前保单状态不能退保");
        }
        o.addProperty("status", 6);
        o.addProperty("orderState", "已退保");
        return withMsg(0, "退保成功");
    }

    private Reply successUp(Req q) {
        JsonObject u = user(q);
        if (u == null) {
            return needLogin();
        }
        JsonObject act = "3".equals(q.p("share_type")) ? null : find("activities", "activities", "id", q.p("activity_id"));
        if (act != null && n(act, "status") == 1 && !s(act, "award_config").isEmpty()) {
            // No account is credited in this stub; the reward message is the only effect of a
            // qualifying share.
            return json(head(0, "分享成功，奖励已发放到您的账户"));
        }
        return json(head(0, "分享成功"));
    }

    // ------------------------------------------------------------------ uploads and images

    private Reply upload(Req q, String field) {
        byte[] bytes = q.fileBytes.get(field);
        if (bytes == null || bytes.length == 0) {
            JsonObject o = head(1, "请选择要上传的图片");
            o.addProperty("success", false);
            o.addProperty("err_msg", "请选择要上传的图片");
            return json(o);
        }
        Upload up = new Upload();
        up.id = uploads.size() + 1;
        up.field = field;
        up.name = q.fileNames.get(field);
        up.bytes = bytes;
        up.postId = q.cookies.get("uploadFilePostId");
        up.uid = sessions.get(q.cookies.get("SESSIONID"));
        // Uploads live only in this stub's memory, numbered from 1, and are gone once it stops.
        // The delete_url handed back has no route here, so a request to it gets the 404 JSON reply
        // and removes nothing.
        uploads.add(up);
        String bbs = s(data("config"), "bbsUrl");
        JsonObject o = head(0, "上传成功");
        o.addProperty("success", true);
        o.addProperty("err_msg", "");
        o.addProperty("attach_id", String.valueOf(up.id));
        o.addProperty("delete_url", bbs + "/publish/ajax/remove_attach/?attach_id=" + up.id);
        o.addProperty("thumb", bbs + "/upload/attach/" + up.id);
        o.addProperty("attach_orig_name", up.name);
        o.addProperty("attach_file_size", String.valueOf(bytes.length));
        return json(o);
    }

    private Reply attachment(String id) {
        for (Upload up : uploads) {
            if (String.valueOf(up.id).equals(id)) {
                String name = up.name == null ? "" : up.name.toLowerCase();
                return new Reply(name.endsWith(".png") ? "image/png" : "image/jpeg", up.bytes);
            }
        }
        return notFound("attach " + id);
    }

    /**
     * Every image this stub serves is a flat single-colour PNG. It is built on the fly from the
     * width, height and colour given in images.json, not a real picture.
     */
    private Reply png(String name) throws IOException {
        JsonObject spec = data("images").getAsJsonObject(name);
        if (spec == null) {
            return notFound(name + ".png");
        }
        int w = (int) n(spec, "width");
        int h = (int) n(spec, "height");
        int rgb = Integer.parseInt(s(spec, "color").substring(1), 16);
        byte[] row = new byte[1 + w * 3];
        for (int x = 0; x < w; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(raw, new Deflater(9));
        for (int y = 0; y < h; y++) {
            z.write(row);
        }
        z.close();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, w);
        writeInt(ihdr, h);
        ihdr.write(new byte[] {8, 2, 0, 0, 0});
        chunk(png, "IHDR", ihdr.toByteArray());
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return new Reply("image/png", png.toByteArray());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        writeInt(out, body.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        writeInt(out, (int) crc.getValue());
    }
}
