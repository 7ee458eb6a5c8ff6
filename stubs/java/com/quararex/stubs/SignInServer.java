package com.quararex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the woa carrier sign-in server (http://api.service.example, woa/LoginRequester,
 * GuidFetcher, ConfigService, CacheCleaner): hands out the config and a guid with its DES key per
 * IMSI, sends verification codes (kept as SMS it "sent"), takes the phone's upstream SMS (deliverSms,
 * the carrier's part), logs device ids in by code or by SMS, and issues tokens
 * DES("token|mobile|time") with the guid's key, as "base64|guid", as woa's LoginFeedbackTask reads
 * them, and tells the app server (AppServer.registerCarrierToken) whose each token is. Reports are kept. Plain: just enough for the SDK's code to run. Answers are GB2312 JSON with
 * resultCode 0 or an error code and message.
 */
public final class SignInServer {

    /** The server's SMS number, where phones send their login SMS. */
    public static final String SMS_NUMBER = "1069000000";

    /** Config handed out by obtain.shtm; short poll intervals so the SDK's loops run quickly. */
    public static final Map<String, Object> CONFIG = new HashMap<>();
    /** Phone numbers the carrier knows for SIMs (IMSI -> number). */
    public static final Map<String, String> PHONES = new HashMap<>();
    /** SMS the server sent: {number, text}, oldest first. */
    public static final List<String[]> SENT_SMS = new ArrayList<>();
    /** Report records received, oldest first. */
    public static final List<String> REPORTS = new ArrayList<>();

    private static final Map<String, String> guidByImsi = new HashMap<>();
    private static final Map<String, String> keyByGuid = new HashMap<>();
    private static final Map<String, String[]> codeByDevice = new HashMap<>();   // deviceId -> {phone, code}
    private static final Map<String, String> smsFromDevice = new HashMap<>();   // deviceId -> phone
    private static final Map<String, String> loggedIn = new HashMap<>();        // deviceId -> phone
    private static final Map<String, String> tokenByPhone = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static HttpServer server;

    private SignInServer() {
    }

    /** Starts the server once and clears its state. */
    public static synchronized void start() throws IOException {
        clearState();
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("api.service.example"), 80), 0);
        server.createContext("/", SignInServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    private static synchronized void clearState() {
        CONFIG.clear();
        CONFIG.put("configVersion", 1);
        CONFIG.put("intevalFirstTry", 50);
        CONFIG.put("intevalNextTry", 100);
        CONFIG.put("intevalReadSMS", 100);
        CONFIG.put("timeoutTryLogin", 5000);
        CONFIG.put("timeoutReadSMS", 300);
        PHONES.clear();
        SENT_SMS.clear();
        REPORTS.clear();
        guidByImsi.clear();
        keyByGuid.clear();
        codeByDevice.clear();
        smsFromDevice.clear();
        loggedIn.clear();
        tokenByPhone.clear();
    }

    /** The carrier delivers an SMS that the phone with number from sent to SMS_NUMBER. */
    public static synchronized void deliverSms(String from, String text) {
        smsFromDevice.put(text.split("\\|")[0], from);
    }

    /** The text of the last SMS the server sent to number, or null. */
    public static synchronized String lastSmsTo(String number) {
        for (int i = SENT_SMS.size() - 1; i >= 0; i--) {
            if (SENT_SMS.get(i)[0].equals(number)) {
                return SENT_SMS.get(i)[1];
            }
        }
        return null;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            answer = answer(exchange.getRequestURI().getPath(), params(exchange.getRequestURI().getRawQuery()));
        } catch (JSONException e) {
            answer = "{\"resultCode\":-1}";
        }
        byte[] body = answer.getBytes("GB2312");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=GB2312");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static synchronized String answer(String path, Map<String, String> q) throws JSONException {
        String device = q.get("deviceid");
        String code = q.get("code");
        switch (path) {
            case "/woa/config/obtain.shtm":
                return new JSONObject(CONFIG).put("resultCode", 0).toString();
            case "/woa/accquirguid/guid.shtm": {
                String imsi = q.get("ismi");
                if (imsi == null || imsi.isEmpty()) {
                    return error(1001, "没有IMSI");
                }
                String guid = guidByImsi.computeIfAbsent(imsi, k -> "G" + randomText(15));
                String key = keyByGuid.computeIfAbsent(guid, k -> randomText(8));
                String phone = PHONES.get(imsi);
                return ok().put("guid", guid).put("key", key).put("ssn", SMS_NUMBER).put("ssnlist", SMS_NUMBER)
                        .put("smsLoginStatus", phone == null ? "0" : "1").put("guidtime", System.currentTimeMillis())
                        .put("phone", phone == null ? "" : phone).toString();
            }
            case "/woa/login/sendcode.shtm":
            case "/woa/login/smssession.shtm": {
                String phone = q.get("phone");
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return error(1002, "手机号码无效");
                }
                String newCode = String.format("%06d", random.nextInt(1000000));
                codeByDevice.put(device, new String[] {phone, newCode});
                SENT_SMS.add(new String[] {phone, "登录验证码 " + newCode});
                return ok().toString();
            }
            case "/woa/login/checkcode.shtm":
                if (!codeMatches(device, code)) {
                    return error(1003, "验证码错误");
                }
                loggedIn.put(device, codeByDevice.get(device)[0]);
                return token(loggedIn.get(device), q);
            case "/woa/login/checksession.shtm":
                return loggedIn.containsKey(device) ? ok().toString() : error(1004, "会话无效");
            case "/woa/login/tokenlogin.shtm": {
                String mobile = q.get("mobile");
                if (mobile == null || !q.get("token").equals(tokenByPhone.get(mobile))) {
                    return error(1005, "令牌无效");
                }
                return token(mobile, q);
            }
            case "/woa/login/login.shtm":
                if (codeMatches(device, code)) {
                    loggedIn.put(device, codeByDevice.get(device)[0]);
                    return ok().toString();
                }
                if (smsFromDevice.containsKey(device)) {
                    loggedIn.put(device, smsFromDevice.get(device));
                    return ok().toString();
                }
                return error(1006, "未收到登录短信");
            case "/woa/login/result.shtm":
                if (codeMatches(device, code)) {
                    loggedIn.put(device, codeByDevice.get(device)[0]);
                }
                if (loggedIn.containsKey(device)) {
                    return token(loggedIn.get(device), q);
                }
                return error(1007, "没有登录");
            case "/woa/report/upload.shtm":
                for (String line : q.getOrDefault("records", "").split("\n")) {
                    if (!line.isEmpty()) {
                        REPORTS.add(line);
                    }
                }
                return ok().toString();
            default:
                return error(404, "no such service");
        }
    }

    private static boolean codeMatches(String device, String code) {
        String[] sent = codeByDevice.get(device);
        return sent != null && code != null && !code.isEmpty() && sent[1].equals(code);
    }

    /** Answers with a new token for the phone; the last one issued is the one tokenlogin takes. */
    private static String token(String phone, Map<String, String> q) throws JSONException {
        String value = randomText(16);
        tokenByPhone.put(phone, value);
        String guid = q.get("guid");
        String key = keyByGuid.get(guid);
        String plain = value + "|" + phone + "|" + System.currentTimeMillis();
        String token = key != null ? des(key, plain) + "|" + guid
                : des("DEFAULT_KEY_PREFIX_PLACEHOLDER" + q.getOrDefault("appid", ""), plain);
        AppServer.registerCarrierToken(token, phone);
        return ok().put("token", token).toString();
    }

    private static String des(String key, String plain) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("resultCode", 0);
    }

    private static String error(int code, String message) throws JSONException {
        return new JSONObject().put("resultCode", code).put("message", message).toString();
    }

    private static String randomText(int n) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static Map<String, String> params(String query) {
        Map<String, String> map = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }
}
