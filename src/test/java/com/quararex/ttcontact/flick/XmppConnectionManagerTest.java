package com.quararex.ttcontact.flick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quararex.stubs.AppServer;
import com.quararex.ttcontact.StandIns;
import com.quararex.ttcontact.api.ExchangeRequestData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmppConnectionManagerTest {

    /** What the tab's InvitationListener is handed, in order. */
    static final class Recorder implements InvitationListener {
        final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<String>();

        public void onExchangeRequest(ExchangeRequestData data) {
            events.add("request " + data.cardId + " " + data.invitationId);
        }

        public void onCardUpdate(String cardId) {
            events.add("update " + cardId);
        }

        public void onContactRemoved(String displayName) {
            events.add("removed " + displayName);
        }
    }

    @Before
    public void setUp() {
        StandIns.setUp();
    }

    @Test
    public void pushedMessagesReachTheListenerAfterLogin() throws Exception {
        String mine = AppServer.addUser("13800000001", "Han Meimei");
        String other = AppServer.addUser("13800000002", "Li Lei");
        XmppConnectionManager manager = XmppConnectionManager.getInstance(mine, AppServer.xmppPassword(mine));
        Recorder recorder = new Recorder();
        manager.setListener(recorder);
        manager.connect();
        assertTrue(manager.isConnected());

        AppServer.act(other, "send_invitations", "card_ids", mine);
        String event = recorder.events.poll(10, TimeUnit.SECONDS);
        assertTrue(event, event.startsWith("request " + other + " "));
        manager.disconnect();
        assertFalse(manager.isConnected());
    }

    @Test
    public void aWrongPasswordDoesNotLogIn() {
        String mine = AppServer.addUser("13800000001", "Han Meimei");
        XmppConnectionManager manager = XmppConnectionManager.getInstance(mine, "not the password");
        manager.connect();
        assertFalse(manager.isConnected());
        manager.disconnect();
    }

    @Test
    public void messagesAreDispatchedByBlock() {
        XmppConnectionManager manager = XmppConnectionManager.getInstance("c1", "p");
        Recorder recorder = new Recorder();
        manager.setListener(recorder);
        XmppConnectionManager.handleMessage(manager, "{\"result\":0,\"data\":{\"updates\":["
                + "{\"block\":2,\"detail\":{\"card_id\":\"c7\"}},"
                + "{\"block\":3,\"detail\":{\"invitation_id\":\"i1\",\"card_id\":\"c8\",\"invitation_type\":0}},"
                + "{\"block\":3,\"detail\":{\"invitation_id\":\"i2\",\"card_id\":\"c9\",\"invitation_type\":1}},"
                + "{\"block\":4,\"detail\":{\"display_name\":\"Li Lei\"}},"
                + "{\"block\":9,\"detail\":{\"card_id\":\"c10\"}}]}}");
        XmppConnectionManager.handleMessage(manager,
                "{\"result\":1,\"data\":{\"updates\":[{\"block\":2,\"detail\":{\"card_id\":\"c11\"}}]}}");
        List<String> events = new ArrayList<String>(recorder.events);
        assertEquals("[update c7, request c8 i1, removed Li Lei]", events.toString());
    }
}
