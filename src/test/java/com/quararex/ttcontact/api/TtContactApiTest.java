package com.quararex.ttcontact.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quararex.stubs.AppServer;
import com.quararex.ttcontact.StandIns;
import com.quararex.ttcontact.api.response.CardLookupResponse;
import com.quararex.ttcontact.api.response.CardTokenResponse;
import com.quararex.ttcontact.api.response.EmptyResponse;
import com.quararex.ttcontact.api.response.LoginResponse;
import com.quararex.ttcontact.data.CardInfo;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TtContactApiTest {

    private Context context;
    private HttpServer other;

    @Before
    public void setUp() {
        StandIns.setUp();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (other != null) {
            other.stop(0);
        }
    }

    @Test
    public void loginCreatesTheUserAndAgainBindsItsCard() {
        AppServer.registerCarrierToken("carrier-1", "13800000001");
        TtContactApi api = new TtContactApi(context);
        LoginResponse login = api.login("carrier-1");
        assertEquals(0, login.result);
        context.getSharedPreferences("tt_settings", 0).edit().putString("user_id", login.userId).commit();
        CardInfo card = new CardInfo();
        card.displayName = "Li Lei";
        CardTokenResponse created = api.createCard(card);

        CardLookupResponse lookup = api.getCardInfo(new String[] { created.cardId });
        assertEquals("Li Lei", ((CardInfo) lookup.cards.get(0)).displayName);
        LoginResponse again = api.login("carrier-1");
        assertTrue(again.needsCardBinding());
        assertEquals(created.cardId, again.cardId);
        assertEquals(created.xmppToken, again.xmppToken);
    }

    @Test
    public void statusIoAndJsonErrorsBecomeResultCodes() throws Exception {
        TtContactApi api = new TtContactApi(context);
        answerInsteadOfTheServer(503, "");
        EmptyResponse status = api.uploadFeedback("text", "me");
        answerInsteadOfTheServer(200, "<html>busy</html>");
        EmptyResponse json = api.uploadFeedback("text", "me");
        other.stop(0);
        other = null;
        EmptyResponse io = api.uploadFeedback("text", "me");

        assertEquals(503, status.result);
        assertEquals(3, json.result);
        assertEquals(1, io.result);
        assertTrue(ResponseChecks.isFailure(io));
    }

    /** Takes the server's address away from the stand-in and answers every request this way. */
    private void answerInsteadOfTheServer(int status, String body) throws Exception {
        AppServer.stop();
        if (other != null) {
            other.stop(0);
        }
        other = HttpServer.create(new InetSocketAddress(InetAddress.getByName("api.cardservice.example"), 80), 0);
        other.createContext("/", exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        other.start();
    }
}
