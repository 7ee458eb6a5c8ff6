package com.quararex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the cell-tower lookup that the app's TowerLocator asks (http://celltower.example):
 * GET /cell/token hands out a token; GET /cell/locate?type&mcc&mnc&(lac,cid | sid,nid,bid)&token answers
 * a cell of its table with return_code 0 and data {ac, lat, lng, address}; return_code 1 for a cell it
 * doesn't know, 2 for a token it didn't hand out.
 */
public final class CellTowerServer {

    /** The cells it knows, "type:mcc:mnc:ids" to {ac, lat, lng, region, city, street}. */
    static final Map<String, Object[]> CELLS = new HashMap<String, Object[]>();

    static {
        CELLS.put("gsm:460:00:4113:6931", new Object[] {4113, 31.2304, 121.4737, "上海", "上海", "人民广场"});
        CELLS.put("gsm:460:01:9365:20781", new Object[] {9365, 39.9087, 116.3975, "北京", "北京", "天安门"});
        CELLS.put("cdma:460:03:13824:2:3417", new Object[] {13824, 23.1291, 113.2644, "广东", "广州", "越秀"});
    }

    private static final Set<String> TOKENS = Collections.synchronizedSet(new HashSet<String>());

    private static HttpServer server;

    private CellTowerServer() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("celltower.example"), 80), 0);
        server.createContext("/cell/token", exchange -> {
            String token = UUID.randomUUID().toString();
            TOKENS.add(token);
            send(exchange, token);
        });
        server.createContext("/cell/locate", exchange -> send(exchange, locate(params(exchange.getRequestURI().getRawQuery()))));
        server.start();
    }

    private static String locate(Map<String, String> q) {
        String ids = "gsm".equals(q.get("type")) ? q.get("lac") + ":" + q.get("cid")
                : q.get("sid") + ":" + q.get("nid") + ":" + q.get("bid");
        Object[] cell = CELLS.get(q.get("type") + ":" + q.get("mcc") + ":" + q.get("mnc") + ":" + ids);
        try {
            JSONObject answer = new JSONObject();
            if (!TOKENS.contains(q.get("token"))) {
                return answer.put("return_code", 2).toString();
            } else if (cell == null) {
                return answer.put("return_code", 1).toString();
            }
            JSONObject address = new JSONObject().put("region", cell[3]).put("city", cell[4]).put("street", cell[5]);
            return answer.put("return_code", 0).put("data", new JSONObject().put("ac", cell[0])
                    .put("lat", cell[1]).put("lng", cell[2]).put("address", address)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The name=value pairs of a query or form body. */
    static Map<String, String> params(String text) {
        Map<String, String> params = new HashMap<String, String>();
        if (text != null && text.length() > 0) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    static void send(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
