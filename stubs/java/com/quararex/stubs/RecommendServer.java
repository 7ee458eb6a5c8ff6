package com.quararex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the app recommendation (ad) server of the recommend SDK: the API host
 * (api.appstore.example/sdk/: list, detail, bucket, notify, appnames, status, actionlog, appinfo;
 * JSON answers with "code" 0), the HTML5 list page (h5.appstore.example/2000/index.html), icons and
 * APK files (res.m.appstore.example/icon/, /apk/, with Content-Length and Range) and screenshots
 * (images.example/shot/). Answers come from a small catalogue it holds. Plain: just enough for the
 * SDK's code to run.
 */
public final class RecommendServer {

    /** The catalogue: appId -> app (all fields the SDK reads). */
    public static final Map<String, JSONObject> APPS = new LinkedHashMap<>();
    /** APK bytes by appId. */
    public static final Map<String, byte[]> APKS = new HashMap<>();
    /** The screen the server assigns an SDK appid: "0" native list (default), "1" HTML5. */
    public static final Map<String, String> VIEWS = new HashMap<>();
    /** Requests received: "path" (host and path), the query or form parameters and any "Range", oldest first. */
    public static final List<Map<String, String>> REQUESTS = new ArrayList<>();
    /** Set by a test: the APK server answers every Range with the whole file (200), as some servers do. */
    public static boolean rangesIgnored;
    /** Bodies uploaded to actionlog and appinfo: {endpoint, text}. */
    public static final List<String[]> UPLOADS = new ArrayList<>();

    private static final String[] HOSTS = { "api.appstore.example", "h5.appstore.example", "res.m.appstore.example", "images.example" };
    private static final List<HttpServer> servers = new ArrayList<>();

    private RecommendServer() {
    }

    /** Starts the servers once and sets the catalogue back to its first state. */
    public static synchronized void start() throws IOException {
        reset();
        if (!servers.isEmpty()) {
            return;
        }
        for (String host : HOSTS) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), 80), 0);
            server.createContext("/", RecommendServer::handle);
            server.setExecutor(Executors.newFixedThreadPool(4));
            server.start();
            servers.add(server);
        }
    }

    private static synchronized void reset() {
        try {
            fill();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void fill() throws JSONException {
        APPS.clear();
        APKS.clear();
        VIEWS.clear();
        REQUESTS.clear();
        UPLOADS.clear();
        rangesIgnored = false;
        long day = 24 * 3600 * 1000L;
        long now = System.currentTimeMillis();
        addApp("a1", "com.example.ledger", "随手记账", 3, now - 2 * day, 48 * 1024);
        addApp("a2", "com.example.weather", "天气通", 12, now - 30 * day, 64 * 1024);
        addApp("a3", "com.example.chess", "象棋大师", 5, now - 60 * day, 32 * 1024);
    }

    private static void addApp(String id, String pkg, String name, int versionCode, long published, int apkSize) throws JSONException {
        byte[] apk = new byte[apkSize];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31 + id.charAt(1));
        }
        APKS.put(id, apk);
        APPS.put(id, new JSONObject().put("appId", id).put("packageName", pkg).put("name", name)
                .put("author", name + "工作室").put("description", name + "：简单好用。\r\n欢迎下载。")
                .put("version", "1." + versionCode).put("versionCode", versionCode)
                .put("size", apkSize / 1024 + "K").put("language", "中文").put("iconUrl", "/icon/" + id + ".png")
                .put("screenshots", "/shot/" + id + "_1.png;/shot/" + id + "_2.png")
                .put("url", "http://res.m.appstore.example/apk/" + id + ".apk")
                .put("createTime", published).put("publishTime", published).put("downloadCount", 1000 * versionCode));
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host").split(":")[0];
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || !type.startsWith("multipart")) {
                params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
            }
            params.put("path", host + path);
            if (ex.getRequestHeaders().getFirst("Range") != null) {
                params.put("Range", ex.getRequestHeaders().getFirst("Range"));
            }
            synchronized (RecommendServer.class) {
                REQUESTS.add(params);
            }
            if (host.equals("api.appstore.example") && path.startsWith("/sdk/")) {
                send(ex, 200, "application/json", api(path.substring(5), params, body).toString().getBytes(StandardCharsets.UTF_8));
            } else if (host.equals("h5.appstore.example") && path.equals("/2000/index.html")) {
                send(ex, 200, "text/html; charset=utf-8", page().getBytes(StandardCharsets.UTF_8));
            } else if (host.equals("res.m.appstore.example") && path.startsWith("/apk/")) {
                apk(ex, APKS.get(path.substring(5).replace(".apk", "")));
            } else if ((host.equals("res.m.appstore.example") && path.startsWith("/icon/"))
                    || (host.equals("images.example") && path.startsWith("/shot/"))) {
                String id = path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('/') + 3);
                send(ex, APPS.containsKey(id) ? 200 : 404, "image/png", png(id.hashCode() & 0xffffff));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | JSONException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static synchronized JSONObject api(String endpoint, Map<String, String> params, byte[] body) throws JSONException {
        JSONObject reply = new JSONObject().put("code", 0);
        switch (endpoint) {
        case "list":
            JSONArray apps = new JSONArray();
            for (JSONObject app : APPS.values()) {
                JSONObject summary = new JSONObject(app.toString());
                summary.remove("description");
                summary.remove("screenshots");
                apps.put(summary);
            }
            return reply.put("apps", apps);
        case "detail":
            JSONObject app = APPS.get(params.get("dappid"));
            return app == null ? new JSONObject().put("code", 404) : reply.put("app", app);
        case "bucket":
            return reply.put("view", VIEWS.getOrDefault(params.get("appid"), "0"));
        case "notify":
            long since = Long.parseLong(params.getOrDefault("timestamp", "0"));
            JSONArray ads = new JSONArray();
            for (JSONObject a : APPS.values()) {
                if (a.getLong("publishTime") > since) {
                    ads.put(a.getString("appId"));
                }
            }
            return reply.put("timestamp", System.currentTimeMillis()).put("apps", ads);
        case "appnames":
            JSONObject names = new JSONObject();
            for (JSONObject a : APPS.values()) {
                names.put(a.getString("appId"), a.getString("name"));
            }
            return reply.put("names", names);
        case "status":
            return APPS.containsKey(params.get("dappid")) ? reply : new JSONObject().put("code", 404);
        case "actionlog":
        case "appinfo":
            String text = new String(body, StandardCharsets.UTF_8);
            int start = text.indexOf("\r\n\r\n", text.indexOf("filename=")) + 4;
            UPLOADS.add(new String[] { endpoint, text.substring(start, text.lastIndexOf("\r\n--")) });
            return reply;
        default:
            return new JSONObject().put("code", 404);
        }
    }

    /** The HTML5 list: one row per app, its button calling AppSDK.download; WebJS as the SDK calls it. */
    private static synchronized String page() throws JSONException {
        StringBuilder rows = new StringBuilder();
        for (JSONObject a : APPS.values()) {
            rows.append(String.format("<p>%s <button id='%s' onclick=\"AppSDK.download('%s','%s','%s',%d,'%s')\">下载</button></p>",
                    a.getString("name"), a.getString("packageName"), a.getString("appId"), a.getString("packageName"),
                    a.getString("name"), a.getInt("versionCode"), a.getString("url")));
        }
        return "<html><head><title>精品推荐</title><script>var WebJS={"
                + "setAppStatus:function(p,c){var b=document.getElementById(p);if(b)b.innerHTML=['打开','下载','更新','安装'][c];},"
                + "getJsVersion:function(){return '1';},back:function(){AppSDK.back(0);},reload:function(f){location.reload(f);}};"
                + "</script></head><body onload='AppSDK.onLoaded()'>" + rows + "</body></html>";
    }

    private static void apk(HttpExchange ex, byte[] apk) throws IOException {
        if (apk == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String range = rangesIgnored ? null : ex.getRequestHeaders().getFirst("Range");
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        if (from >= apk.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + apk.length);
            send(ex, 416, "text/plain", new byte[0]);
            return;
        }
        byte[] part = java.util.Arrays.copyOfRange(apk, from, apk.length);
        if (range != null) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
        }
        send(ex, range == null ? 200 : 206, "application/vnd.android.package-archive", part);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** An 8x8 PNG of one colour. */
    private static byte[] png(int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 8; y++) {
            raw.write(0);
            for (int x = 0; x < 8; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buf = new byte[1024];
        int n = deflater.deflate(buf);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
        chunk(png, "IHDR", new byte[] { 0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0 });
        chunk(png, "IDAT", java.util.Arrays.copyOf(buf, n));
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(new byte[] { (byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length });
        out.writeBytes(t);
        out.writeBytes(data);
        long c = crc.getValue();
        out.writeBytes(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
    }
}
