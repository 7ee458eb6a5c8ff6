package com.quararex.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the location SDK's server (LocationReporter.syncConfig, POST http://gateway-two.example/
 * ?do=loclogapi...): checks the form's token (md5 hex of appKey + the app's secret), keeps each accepted
 * report (its query and form fields), and answers {"response":100,"data":{...}} with the config it holds,
 * gzipped when the client accepts gzip; a bad token gets response 101 and is not kept.
 */
public final class LocationServer {

    /** App keys and their secrets: the ones RecommendScheduler starts the SDK with. */
    private static final Map<String, String> SECRETS = Collections.singletonMap("YOUR_LOCATION_APP_ID", "YOUR_LOCATION_APP_KEY");

    /** The reports it kept, oldest first. */
    public static final List<Map<String, String>> REPORTS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    /** The config it hands out: report interval in seconds, active hours, cell and system switches. */
    static int interval = 600;
    static int startTime = 8;
    static int endTime = 21;
    static int cdma = 1;
    static int system = 1;

    private static HttpServer server;

    private LocationServer() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("gateway-two.example"), 80), 0);
        server.createContext("/", exchange -> {
            Map<String, String> report = CellTowerServer.params(exchange.getRequestURI().getRawQuery());
            report.putAll(CellTowerServer.params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String secret = SECRETS.get(report.get("appKey"));
            String answer;
            try {
                if (secret == null || !md5(report.get("appKey") + secret).equals(report.get("token"))) {
                    answer = new JSONObject().put("response", 101).toString();
                } else {
                    REPORTS.add(report);
                    answer = new JSONObject().put("response", 100).put("data", new JSONObject().put("timeStamp", interval)
                            .put("start_time", startTime).put("end_time", endTime).put("cdma", cdma).put("system", system)).toString();
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            String encoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
            if (encoding == null || !encoding.contains("gzip")) {
                CellTowerServer.send(exchange, answer);
                return;
            }
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(answer.getBytes(StandardCharsets.UTF_8));
            }
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            exchange.sendResponseHeaders(200, zipped.size());
            try (OutputStream out = exchange.getResponseBody()) {
                zipped.writeTo(out);
            }
        });
        server.start();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
