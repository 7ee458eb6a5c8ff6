package com.quararex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the app server that api.TtContactApi talks to (http://api.cardservice.example/logic).
 * POST /logic takes a form: action, user_id, token (not checked) and the action's fields; it answers
 * {result, error_message, data} from the users, cards, holdings and invitations it keeps in memory.
 * Results: 0 ok, 20002 login of a user with a card, 20001 newer version, 10001 not logged in,
 * 10002 unknown carrier token, 10003 no card (or already one), 10004 no such card or invitation;
 * HTTP 404 for an unknown action. GET /update/n serves the APK of version n while n is the current
 * version (setVersion). GET /portrait/n serves the portraits uploaded with the cards;
 * a card's portrait_id is that URL. Pushes to a card's owner (XMPP messages) go to pushListener.
 */
public final class AppServer {

    static final String[] FIELDS = {"display_name", "signature", "mobile_phone", "work_phone", "email",
        "company", "department", "position", "school", "location", "website", "qq", "msn"};
    static final String PORTRAIT_URL = "http://api.cardservice.example/portrait/";

    static final class User {
        String id, phone, cardId;
        int status, contactsCount;
        boolean exchanging;
        JSONObject geo = new JSONObject();
    }

    static final class Card {
        String id, owner, xmppPassword, theme = "1", portraitId = "";
        int version = 1;
        JSONObject fields = new JSONObject();
        /** holder user id to {source, time (s), location, banned}. */
        final Map<String, Object[]> holders = new LinkedHashMap<String, Object[]>();
        /** visitor user id to the time (s) of the last look since the card's last change. */
        final Map<String, Long> visits = new LinkedHashMap<String, Long>();
    }

    static final class Invitation {
        String id, type, cardId, from, toUser, toPhone;
        long time;
    }

    /** (card id, message) of each push, for the XMPP stand-in. */
    public static volatile BiConsumer<String, String> pushListener;

    private static final Map<String, User> USERS = new LinkedHashMap<String, User>();
    private static final Map<String, Card> CARDS = new LinkedHashMap<String, Card>();
    private static final Map<String, Invitation> INVITATIONS = new LinkedHashMap<String, Invitation>();
    private static final Map<String, byte[]> PORTRAITS = new HashMap<String, byte[]>();
    private static final Map<String, String> CARRIER_TOKENS = new HashMap<String, String>();
    private static final Map<String, String> BACKUPS = new HashMap<String, String>();
    private static final List<String[]> FEEDBACK = new ArrayList<String[]>();
    private static int version, next;
    private static String versionDetail;
    private static HttpServer server;

    private AppServer() {
    }

    /** Starts the server once (a new Robolectric sandbox stops the server of the one before). */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        Object old = System.getProperties().get(AppServer.class.getName());
        if (old instanceof HttpServer) {
            ((HttpServer) old).stop(0);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("api.cardservice.example"), 80), 0);
        server.createContext("/logic", AppServer::logic);
        server.createContext("/portrait/", exchange -> {
            byte[] bytes;
            synchronized (AppServer.class) {
                bytes = PORTRAITS.get(exchange.getRequestURI().getPath().substring("/portrait/".length()));
            }
            send(exchange, bytes == null ? 404 : 200, bytes == null ? new byte[0] : bytes);
        });
        server.createContext("/update/", exchange -> {
            byte[] apk;
            synchronized (AppServer.class) {
                apk = exchange.getRequestURI().getPath().equals("/update/" + version)
                        ? ("TT Contact update, version " + version).getBytes(StandardCharsets.UTF_8) : null;
            }
            send(exchange, apk == null ? 404 : 200, apk == null ? new byte[0] : apk);
        });
        server.start();
        System.getProperties().put(AppServer.class.getName(), server);
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Forgets every user, card, invitation, portrait, backup and feedback; version 1 without description. */
    public static synchronized void reset() {
        USERS.clear();
        CARDS.clear();
        INVITATIONS.clear();
        PORTRAITS.clear();
        CARRIER_TOKENS.clear();
        FEEDBACK.clear();
        BACKUPS.clear();
        version = 1;
        versionDetail = "";
        pushListener = null;
    }

    /** The carrier sign-in hands out a token for a phone number (the woa stand-in calls this). */
    public static synchronized void registerCarrierToken(String token, String phone) {
        CARRIER_TOKENS.put(token, phone);
    }

    /** Makes another user (by phone number) with a card of that name; returns the card id. */
    public static synchronized String addUser(String phone, String displayName) {
        try {
            String userId = login(phone).id;
            JSONObject card = new JSONObject().put("display_name", displayName).put("mobile_phone", phone);
            return new JSONObject(answer(userId, "create_card", map("card", card.toString())))
                    .getJSONObject("data").getString("card_id");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs an action as the owner of a card, as that user's app would; returns the JSON reply. */
    public static synchronized String act(String cardId, String action, String... fields) {
        Map<String, String> form = new HashMap<String, String>();
        for (int i = 0; i < fields.length; i += 2) {
            form.put(fields[i], fields[i + 1]);
        }
        return answer(CARDS.get(cardId).owner, action, form);
    }

    public static synchronized void setVersion(int code, String detail) {
        version = code;
        versionDetail = detail;
    }

    /** The XMPP password given out with a card. */
    public static synchronized String xmppPassword(String cardId) {
        return CARDS.get(cardId).xmppPassword;
    }

    /** {user id, content, contact} of each feedback received. */
    public static synchronized List<String[]> feedback() {
        return new ArrayList<String[]>(FEEDBACK);
    }

    private static void logic(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String reply;
        try {
            synchronized (AppServer.class) {
                reply = answer(form.get("user_id"), form.get("action"), form);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, reply == null ? 404 : 200, reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8));
    }

    /** Whether two uploaded locations lie within 5 km of each other (great circle); not if either is missing. */
    private static boolean near(JSONObject a, JSONObject b) {
        if (!a.has("latitude") || !b.has("latitude")) {
            return false;
        }
        double lat1 = Math.toRadians(a.optDouble("latitude")), lat2 = Math.toRadians(b.optDouble("latitude"));
        double cos = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2)
                * Math.cos(Math.toRadians(b.optDouble("longitude") - a.optDouble("longitude")));
        return 6371 * Math.acos(Math.min(1, cos)) <= 5;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> map(String... pairs) {
        Map<String, String> m = new HashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put(pairs[i], pairs[i + 1]);
        }
        return m;
    }

    private static String reply(int result, String error, Object data) throws JSONException {
        JSONObject json = new JSONObject().put("result", result);
        return (error != null ? json.put("error_message", error) : json.put("data", data)).toString();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String newId(String prefix) {
        return prefix + (++next);
    }

    private static User login(String phone) {
        for (User user : USERS.values()) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        User user = new User();
        user.id = newId("u");
        user.phone = phone;
        USERS.put(user.id, user);
        return user;
    }

    /** The reply to one action of a user, or null for an unknown action. */
    static String answer(String userId, String action, Map<String, String> f) {
        try {
            if ("login".equals(action)) {
                String phone = CARRIER_TOKENS.get(f.get("carrier_token"));
                if (phone == null) {
                    return reply(10002, "unknown carrier token", null);
                }
                User user = login(phone);
                JSONObject data = new JSONObject().put("user_id", user.id).put("phone_number", user.phone)
                        .put("contacts_count", user.contactsCount).put("resultCode", 0).put("token", f.get("carrier_token"));
                if (user.cardId == null) {
                    return reply(0, null, data);
                }
                return reply(20002, null, data.put("card_id", user.cardId).put("xmpp_token", CARDS.get(user.cardId).xmppPassword));
            }
            if ("check_update".equals(action)) {
                if (version > Integer.parseInt(f.get("version"))) {
                    return reply(20001, null, new JSONObject().put("version", version).put("detail", versionDetail));
                }
                return reply(0, null, new JSONObject());
            }
            User user = userId == null ? null : USERS.get(userId);
            if (user == null) {
                return reply(10001, "not logged in", null);
            }
            Card own = user.cardId == null ? null : CARDS.get(user.cardId);
            switch (action) {
            case "create_card": {
                if (own != null) {
                    return reply(10003, "card exists", null);
                }
                own = new Card();
                own.id = newId("c");
                own.owner = user.id;
                own.xmppPassword = UUID.randomUUID().toString();
                change(own, new JSONObject(f.get("card")));
                own.version = 1;
                CARDS.put(own.id, own);
                user.cardId = own.id;
                return reply(0, null, new JSONObject().put("card_version", own.version).put("card_id", own.id)
                        .put("xmpp_token", own.xmppPassword));
            }
            case "update_card":
                if (own == null || !own.id.equals(f.get("card_id"))) {
                    return reply(10003, "not your card", null);
                }
                change(own, new JSONObject(f.get("card")));
                return reply(0, null, new JSONObject());
            case "set_theme":
                if (own == null) {
                    return reply(10003, "no card", null);
                }
                change(own, new JSONObject().put("style", new JSONObject().put("theme_id", f.get("theme_id"))));
                return reply(0, null, new JSONObject());
            case "set_status":
                user.status = Integer.parseInt(f.get("status"));
                return reply(0, null, new JSONObject());
            case "upload_location":
                user.geo = new JSONObject().put("latitude", Double.parseDouble(f.get("latitude")))
                        .put("longitude", Double.parseDouble(f.get("longitude"))).put("region", f.get("region"))
                        .put("city", f.get("city")).put("street", f.get("street"));
                return reply(0, null, new JSONObject());
            case "get_cards": {
                JSONArray cards = new JSONArray();
                for (String id : f.get("card_ids").split(",")) {
                    Card card = CARDS.get(id);
                    if (card == null) {
                        cards.put(new JSONObject().put("card_id", id).put("result", 10004));
                    } else if (banned(card, user.id)) {
                        cards.put(new JSONObject().put("card_id", id).put("card_version", -1).put("result", 0));
                    } else {
                        if (!card.owner.equals(user.id)) {
                            card.visits.put(user.id, now());
                        }
                        cards.put(full(card).put("result", 0));
                    }
                }
                return reply(0, null, cards);
            }
            case "get_card_list": {
                JSONArray cards = new JSONArray();
                for (Card card : CARDS.values()) {
                    if (card.holders.containsKey(user.id)) {
                        JSONObject json = summary(card).put("card_version", banned(card, user.id) ? -1 : card.version)
                                .put("geo", USERS.get(card.owner).geo).put("style", new JSONObject().put("theme_id", card.theme));
                        cards.put(json);
                    }
                }
                return reply(0, null, cards);
            }
            case "start_exchange":
            case "stop_exchange":
                user.exchanging = "start_exchange".equals(action);
                return reply(0, null, new JSONObject());
            case "get_exchange": {
                JSONArray cards = new JSONArray();
                for (User other : USERS.values()) {
                    if (user.exchanging && other != user && other.exchanging && other.cardId != null
                            && near(user.geo, other.geo)) {
                        Card card = CARDS.get(other.cardId);
                        int related = 0;
                        for (int i = 0; i < 3 && own != null; i++) {
                            String key = new String[] {"location", "school", "company"}[i];
                            String value = card.fields.optString(key);
                            related |= value.length() > 0 && value.equals(own.fields.optString(key)) ? 1 << i : 0;
                        }
                        cards.put(summary(card).put("related_field", related).put("location", card.fields.optString("location"))
                                .put("school", card.fields.optString("school")).put("work", card.fields.optString("company")));
                    }
                }
                return reply(0, null, cards);
            }
            case "send_invitations":
                if (own == null) {
                    return reply(10003, "no card", null);
                }
                for (String id : f.get("card_ids").split(",")) {
                    Card card = CARDS.get(id);
                    if (card != null) {
                        Invitation inv = invite("0", own.id, user.id, card.owner, null);
                        push(card.id, 3, summary(own).put("invitation_id", inv.id).put("invitation_card_id", own.id)
                                .put("invitation_message", "").put("invitation_type", 0).put("theme_id", own.theme));
                    }
                }
                return reply(0, null, new JSONObject());
            case "exchange": {
                Invitation inv = INVITATIONS.get(f.get("invitation_id"));
                if (inv == null || !user.id.equals(inv.toUser) || own == null) {
                    return reply(10004, "no such invitation", null);
                }
                INVITATIONS.remove(inv.id);
                hold(CARDS.get(inv.cardId), user, 0);
                String senderCard = USERS.get(inv.from).cardId;
                if ("2".equals(f.get("type"))) {
                    hold(own, USERS.get(inv.from), 0);
                    push(senderCard, 2, new JSONObject().put("card_id", own.id));
                } else {
                    push(senderCard, 4, new JSONObject().put("display_name", own.fields.optString("display_name")));
                }
                return reply(0, null, new JSONObject());
            }
            case "send_sms":
                if (!CARDS.containsKey(f.get("card_id"))) {
                    return reply(10004, "no such card", null);
                }
                return reply(0, null, new JSONObject().put("invitation_id",
                        invite("2", f.get("card_id"), user.id, null, f.get("phone_number")).id));
            case "add_qr_card":
                if (!CARDS.containsKey(f.get("card_id"))) {
                    return reply(10004, "no such card", null);
                }
                hold(CARDS.get(f.get("card_id")), user, 4);
                return reply(0, null, new JSONObject());
            case "get_invitations": {
                JSONArray list = new JSONArray();
                for (Invitation inv : INVITATIONS.values()) {
                    if (addressedTo(inv, user)) {
                        Card card = CARDS.get(inv.cardId);
                        Card by = CARDS.get(USERS.get(inv.from).cardId);
                        list.put(summary(card).put("invitation_id", inv.id).put("invitation_type", Integer.parseInt(inv.type))
                                .put("invitation_card_id", card.id).put("invitation_time", inv.time)
                                .put("invitation_by", by == null ? new JSONObject().put("card_id", "").put("display_name", "")
                                        .put("portrait_id", "") : summary(by)));
                    }
                }
                return reply(0, null, list);
            }
            case "respond_invitation": {
                Invitation inv = INVITATIONS.get(f.get("invitation_id"));
                if (inv == null || !addressedTo(inv, user)) {
                    return reply(10004, "no such invitation", null);
                }
                INVITATIONS.remove(inv.id);
                if ("1".equals(f.get("accept"))) {
                    hold(CARDS.get(inv.cardId), user, "2".equals(inv.type) ? 3 : 0);
                }
                return reply(0, null, new JSONObject());
            }
            case "get_holders":
            case "get_visitors": {
                boolean holders = "get_holders".equals(action);
                JSONArray list = new JSONArray();
                Iterator<String> ids = own == null ? new ArrayList<String>().iterator()
                        : (holders ? own.holders.keySet() : own.visits.keySet()).iterator();
                while (ids.hasNext()) {
                    User other = USERS.get(ids.next());
                    JSONObject json = other.cardId == null ? new JSONObject().put("card_id", "")
                            .put("display_name", other.phone).put("portrait_id", "") : summary(CARDS.get(other.cardId));
                    if (holders) {
                        Object[] holding = own.holders.get(other.id);
                        list.put(json.put("add_source", holding[0]).put("add_time", holding[1]).put("add_location", holding[2])
                                .put("be_banned", ((Boolean) holding[3]) ? "1" : "0"));
                    } else {
                        list.put(json.put("visit_time", own.visits.get(other.id)));
                    }
                }
                return reply(0, null, list);
            }
            case "get_relations":
                return reply(0, null, new JSONObject().put("friend_card", own == null ? 0 : own.holders.size())
                        .put("renewal_card", own == null ? 0 : own.visits.size()));
            case "ban_card":
                for (Map.Entry<String, Object[]> holding : own == null ? new ArrayList<Map.Entry<String, Object[]>>()
                        : own.holders.entrySet()) {
                    if (f.get("card_id").equals(USERS.get(holding.getKey()).cardId)) {
                        holding.getValue()[3] = "1".equals(f.get("banned"));
                        return reply(0, null, new JSONObject());
                    }
                }
                return reply(10004, "not a holder", null);
            case "drop_card": {
                Card card = CARDS.get(f.get("card_id"));
                if (card == null || card.holders.remove(user.id) == null) {
                    return reply(10004, "not a holder", null);
                }
                return reply(0, null, new JSONObject());
            }
            case "upload_backup":
                BACKUPS.put(user.id, f.get("vcards"));
                user.contactsCount = Integer.parseInt(f.get("count"));
                return reply(0, null, new JSONObject().put("count", user.contactsCount));
            case "download_backup":
                return reply(0, null, new JSONObject().put("vcards", BACKUPS.getOrDefault(user.id, "")));
            case "feedback":
                FEEDBACK.add(new String[] {user.id, f.get("content"), f.get("contact")});
                return reply(0, null, new JSONObject());
            case "get_contact_status": {
                JSONArray items = new JSONArray();
                JSONArray contacts = new JSONArray(f.get("contacts"));
                for (int i = 0; i < contacts.length(); i++) {
                    String number = contacts.getJSONArray(i).getString(1);
                    for (User other : USERS.values()) {
                        if (digits(other.phone).equals(digits(number))) {
                            Card card = other.cardId == null ? null : CARDS.get(other.cardId);
                            items.put(new JSONObject().put("id", contacts.getJSONArray(i).getLong(0)).put("state", other.status)
                                    .put("number", number).put("profile", new JSONObject()
                                            .put("name", card == null ? "" : card.fields.optString("display_name"))
                                            .put("uid", card == null ? "" : card.id)
                                            .put("info", card == null ? "" : card.fields.optString("signature"))));
                        }
                    }
                }
                return reply(0, null, items);
            }
            default:
                return null;
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets the fields the JSON holds (a portrait: "" removes it, data stores it), a new version. */
    private static void change(Card card, JSONObject json) throws JSONException {
        for (String key : FIELDS) {
            if (json.has(key)) {
                card.fields.put(key, json.getString(key));
            }
        }
        JSONObject style = json.optJSONObject("style");
        if (style != null && style.optString("theme_id").length() > 0) {
            card.theme = style.getString("theme_id");
        }
        if (json.has("portrait")) {
            String portrait = json.getString("portrait");
            card.portraitId = "";
            if (portrait.length() > 0) {
                String id = newId("p");
                PORTRAITS.put(id, Base64.getMimeDecoder().decode(portrait));
                card.portraitId = PORTRAIT_URL + id;
            }
        }
        card.version++;
        card.visits.clear();
        for (Map.Entry<String, Object[]> holding : card.holders.entrySet()) {
            String holderCard = USERS.get(holding.getKey()).cardId;
            if (!((Boolean) holding.getValue()[3]) && holderCard != null) {
                push(holderCard, 2, new JSONObject().put("card_id", card.id));
            }
        }
    }

    private static JSONObject summary(Card card) throws JSONException {
        return new JSONObject().put("card_id", card.id).put("status", USERS.get(card.owner).status)
                .put("display_name", card.fields.optString("display_name"))
                .put("signature", card.fields.optString("signature")).put("portrait_id", card.portraitId);
    }

    private static JSONObject full(Card card) throws JSONException {
        JSONObject json = summary(card).put("card_version", card.version).put("geo", USERS.get(card.owner).geo)
                .put("style", new JSONObject().put("theme_id", card.theme));
        for (String key : FIELDS) {
            json.put(key, card.fields.optString(key));
        }
        byte[] portrait = card.portraitId.length() == 0 ? null
                : PORTRAITS.get(card.portraitId.substring(PORTRAIT_URL.length()));
        return json.put("portrait", portrait == null ? "" : Base64.getEncoder().encodeToString(portrait));
    }

    private static boolean banned(Card card, String userId) {
        Object[] holding = card.holders.get(userId);
        return holding != null && (Boolean) holding[3];
    }

    private static void hold(Card card, User user, int source) {
        if (!card.owner.equals(user.id) && !card.holders.containsKey(user.id)) {
            card.holders.put(user.id, new Object[] {source, now(),
                (user.geo.optString("city", "") + user.geo.optString("street", "")), false});
        }
    }

    private static Invitation invite(String type, String cardId, String from, String toUser, String toPhone) {
        Invitation inv = new Invitation();
        inv.id = newId("i");
        inv.type = type;
        inv.cardId = cardId;
        inv.from = from;
        inv.toUser = toUser;
        inv.toPhone = toPhone;
        inv.time = now();
        INVITATIONS.put(inv.id, inv);
        return inv;
    }

    private static void push(String cardId, int block, JSONObject detail) throws JSONException {
        BiConsumer<String, String> listener = pushListener;
        if (listener != null && cardId != null) {
            listener.accept(cardId, reply(0, null, new JSONObject().put("updates",
                    new JSONArray().put(new JSONObject().put("block", block).put("detail", detail)))));
        }
    }

    private static boolean addressedTo(Invitation inv, User user) {
        return user.id.equals(inv.toUser) || inv.toPhone != null && digits(user.phone).equals(digits(inv.toPhone));
    }

    private static String digits(String number) {
        String d = number.replaceAll("[^0-9]", "");
        return d.startsWith("86") && d.length() == 13 ? d.substring(2) : d;
    }
}
