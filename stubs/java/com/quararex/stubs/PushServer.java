package com.quararex.stubs;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the XMPP push server (push.contacts.example:5222) that flick.XmppConnectionManager
 * logs in to with Smack 3.2.1 (Apache Vysper offers only TLS first, which that client refuses with a
 * self-signed certificate). Just enough XMPP for that client: stream open, SASL PLAIN with the card id
 * and the XMPP password AppServer gave out, resource bind, session; other queries get an empty result,
 * presences and messages from the client are dropped. Each push AppServer makes (pushListener) goes as
 * a chat message to the sessions of that card that are online.
 */
public final class PushServer {

    static final String DOMAIN = "push.contacts.example";
    private static final Map<String, List<Session>> ONLINE = new HashMap<String, List<Session>>();
    private static ServerSocket socket;

    private PushServer() {
    }

    /** Starts the server once per sandbox and takes AppServer's pushes (call after AppServer.reset()). */
    public static synchronized void start() throws IOException {
        AppServer.pushListener = PushServer::push;
        if (socket != null) {
            return;
        }
        Object old = System.getProperties().get(PushServer.class.getName());
        if (old instanceof ServerSocket) {
            ((ServerSocket) old).close();
        }
        final ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(DOMAIN), 5222));
        socket = server;
        System.getProperties().put(PushServer.class.getName(), server);
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Thread t = new Thread(new Session(server.accept()), "push-session");
                    t.setDaemon(true);
                    t.start();
                }
            } catch (IOException e) {
                // closed
            }
        }, "push-server");
        accept.setDaemon(true);
        accept.start();
    }

    static void push(String cardId, String message) {
        List<Session> sessions;
        synchronized (PushServer.class) {
            sessions = new ArrayList<Session>(ONLINE.getOrDefault(cardId, new ArrayList<Session>()));
        }
        for (Session s : sessions) {
            s.send("<message type='chat' from='server@" + DOMAIN + "' to='" + s.jid + "'><body>"
                    + escape(message) + "</body></message>");
        }
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;")
                .replace("\"", "&quot;");
    }

    static String attr(String stanza, String name) {
        Matcher m = Pattern.compile(" " + name + "=[\"']([^\"']*)[\"']").matcher(stanza.substring(0, stanza.indexOf('>')));
        return m.find() ? m.group(1) : "";
    }

    static final class Session implements Runnable {
        private final Socket client;
        private Writer out;
        private String cardId;
        String jid;

        Session(Socket client) {
            this.client = client;
        }

        synchronized void send(String xml) {
            try {
                out.write(xml);
                out.flush();
            } catch (IOException e) {
                // the client is gone
            }
        }

        public void run() {
            try (Socket s = client) {
                out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
                Reader in = new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8);
                StringBuilder stanza = new StringBuilder();
                int depth = 0;
                int c;
                while ((c = in.read()) != -1) {
                    if (c != '<') {
                        if (depth > 1) {
                            stanza.append((char) c);
                        }
                        continue;
                    }
                    StringBuilder tag = new StringBuilder("<");
                    while ((c = in.read()) != -1 && c != '>') {
                        tag.append((char) c);
                    }
                    String t = tag.append('>').toString();
                    if (t.startsWith("<?")) {
                        continue;
                    } else if (t.startsWith("<stream:stream")) {
                        depth = 1;
                        stanza.setLength(0);
                        send("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' id='"
                                + Integer.toHexString(System.identityHashCode(this)) + "' from='" + DOMAIN + "' version='1.0'>"
                                + (cardId == null ? "<stream:features><mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms></stream:features>"
                                : "<stream:features><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/><session xmlns='urn:ietf:params:xml:ns:xmpp-session'/></stream:features>"));
                        continue;
                    } else if (t.startsWith("</stream:stream")) {
                        send("</stream:stream>");
                        break;
                    }
                    stanza.append(t);
                    depth += t.startsWith("</") ? -1 : t.endsWith("/>") ? 0 : 1;
                    if (depth == 1) {
                        handle(stanza.toString());
                        stanza.setLength(0);
                    }
                }
            } catch (IOException e) {
                // the client is gone
            } finally {
                synchronized (PushServer.class) {
                    if (cardId != null && ONLINE.containsKey(cardId)) {
                        ONLINE.get(cardId).remove(this);
                    }
                }
            }
        }

        private void handle(String x) {
            if (x.startsWith("<auth")) {
                String[] plain = new String(Base64.getDecoder().decode(x.substring(x.indexOf('>') + 1, x.indexOf("</auth>")).trim()),
                        StandardCharsets.UTF_8).split("\0", -1);
                String password = null;
                try {
                    password = AppServer.xmppPassword(plain[1]);
                } catch (RuntimeException e) {
                    // no such card
                }
                if (plain.length == 3 && password != null && password.equals(plain[2])) {
                    cardId = plain[1];
                    send("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
                } else {
                    send("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
                }
            } else if (x.startsWith("<iq") && cardId != null) {
                String id = attr(x, "id");
                if (x.contains("<bind")) {
                    Matcher m = Pattern.compile("<resource>([^<]*)</resource>").matcher(x);
                    jid = cardId + "@" + DOMAIN + "/" + (m.find() ? m.group(1) : "push");
                    synchronized (PushServer.class) {
                        ONLINE.computeIfAbsent(cardId, k -> new ArrayList<Session>()).add(this);
                    }
                    send("<iq type='result' id='" + id + "'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>"
                            + jid + "</jid></bind></iq>");
                } else if (!attr(x, "type").equals("result") && !attr(x, "type").equals("error")) {
                    send("<iq type='result' id='" + id + "'/>");
                }
            }
        }
    }
}
