/*
 * Keeps one process-wide XMPP client connection and turns incoming push messages into
 * InvitationListener calls. getInstance creates the single instance or updates its credentials.
 * connect() builds a fresh connection, logs in and registers an XmppMessageListener for new chats.
 * The busy and connecting flags are read and written under the instance lock, and errors during
 * connecting or parsing are swallowed, so callers check isConnected().
 */
package com.quararex.ttcontact.flick;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;

import android.text.TextUtils;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.api.ExchangeRequestData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages xmpp connection to the ttcontact push server.
 *
 */

public final class XmppConnectionManager {

    /**
     * Replaced on every connect attempt that gets past the early returns; null until the first
     * such attempt.
     */
    private Connection connection;
    private String account;
    private String password;
    /**
     * Triggered by XMPP messages.
     */
    InvitationListener listener;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static XmppConnectionManager instance;
    private boolean busy = false;
    private boolean connecting = false;

    private XmppConnectionManager(String account, String password) {
        this.account = account;
        this.password = password;
    }

    /**
     * Parses a push message and dispatches its updates to the listener.
     */
    static void handleMessage(XmppConnectionManager manager, String message) {
        try {
            JSONObject object = new JSONObject(message);
            ArrayList list;
            // A non-zero result makes the whole message be ignored.
            if (object.getInt("result") != 0) {
                list = null;
            } else {
                JSONArray updates = object.getJSONObject("data").getJSONArray("updates");
                int length = updates.length();
                list = new ArrayList();
                // All updates are collected before any dispatch, so a malformed entry throws
                // JSONException and drops the message before any listener call.
                for (int i = 0; i < length; i++) {
                    list.add(updates.getJSONObject(i));
                }
            }
            if (list != null) {
                for (JSONObject update : (ArrayList<JSONObject>) list) {
                    // Only blocks 2, 3 and 4 are handled; a missing block or any other value is
                    // skipped.
                    switch (update.optInt("block", 0)) {
                        case 2: {
                            JSONObject detail = update.optJSONObject("detail");
                            if (detail != null) {
                                String cardId = detail.optString("card_id");
                                // A card id is forwarded only when it is present and non-empty and
                                // a listener is set.
                                if (!TextUtils.isEmpty(cardId) && manager.listener != null) {
                                    manager.listener.onCardUpdate(cardId);
                                }
                            }
                            break;
                        }
                        case 3: {
                            ArrayList requests = new ArrayList();
                            ExchangeRequestData data = ExchangeRequestData.fromJson(update.optJSONObject("detail"));
                            // Only type 0 reaches the listener; any type other than 0 or 1 is
                            // logged with a warning.
                            if (data.invitationType == 0) {
                                if (manager.listener != null) {
                                    manager.listener.onExchangeRequest(data);
                                }
                            } else if (data.invitationType == 1) {
                                requests.add(data);
                            } else {
                                AppLog.warn("no such invitation type" + data.invitationType);
                            }
                            break;
                        }
                        case 4: {
                            JSONObject detail = update.optJSONObject("detail");
                            if (detail != null) {
                                String displayName = detail.optString("display_name");
                                if (!TextUtils.isEmpty(displayName) && manager.listener != null) {
                                    manager.listener.onContactRemoved(displayName);
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * connecting is true only while disconnect() runs, and connect() returns at once if it sees it
     * set.
     */
    private synchronized void setConnecting(boolean isConnecting) {
        connecting = isConnecting;
    }

    private synchronized void setBusy(boolean newValue) {
        busy = newValue;
    }

    private synchronized boolean isBusy() {
        return busy;
    }

    private synchronized boolean isConnecting() {
        return connecting;
    }

    /**
     * Later calls overwrite the stored credentials, which take effect only at the next login
     * inside connect().
     */
    public static XmppConnectionManager getInstance(String username, String password) {
        if (instance == null) {
            instance = new XmppConnectionManager(username, password);
        } else {
            instance.account = username;
            instance.password = password;
        }
        return instance;
    }

    public final void setListener(InvitationListener listener) {
        this.listener = listener;
    }

    /**
     * Synchronized with connect(), so a caller on another thread waits until a running attempt
     * finishes and then sees its outcome.
     */
    public final synchronized boolean isConnected() {
        return (connection != null) && (connection.isConnected()) && connection.isAuthenticated();
    }

    public final void disconnect() {
        setConnecting(true);
        try {
            // Any exception from disconnecting is ignored, so the flag below is still reset.
            if ((connection != null) && connection.isConnected()) {
                connection.disconnect();
            }
        } catch (Exception e) {
            // forget about it
        }
        setConnecting(false);
    }

    public final synchronized void connect() {
        if (isConnecting()) {
            AppLog.info("the xmpp client is connecting, wait.");
            return;
        }
        // A live, authenticated connection is reused; anything else, including a connection that
        // is up but not authenticated, falls through to a fresh attempt.
        if (!isBusy() && (connection != null) && (connection.isConnected())
                && connection.isAuthenticated()) {
            // just be sure that the connection object is valid.
            AppLog.info("xmpp is already connected");
            return;
        }
        AppLog.info("xmpp is not connected, start a new connection");
        setBusy(true);
        ConnectionConfiguration config =
                new ConnectionConfiguration("push.contacts.example");
        config.setSendPresence(true);
        config.setCompressionEnabled(false);
        config.setReconnectionAllowed(true);
        // SecurityMode.enabled uses TLS when the server offers it; reconnection is left to Smack's
        // automatic reconnection.
        config.setSecurityMode(SecurityMode.enabled);
        // Each attempt builds a new connection object and replaces the previous reference; one
        // left connected by a failed login is closed first.
        disconnect();
        connection = new XMPPConnection(config);
        try {
            connection.connect();
            if (connection != null) {
                connection.login(account, password);
                // Registered only after a successful login; a failure in connect or login skips it
                // and is swallowed, which leaves isConnected() false.
                connection.getChatManager().addChatListener(new XmppMessageListener(this));
            }
        } catch (XMPPException e) {
        } catch (Exception e) {
        }
        setBusy(false);
    }
}
