package com.quararex.ttcontact.flick;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.quararex.stubs.AppServer;
import com.quararex.ttcontact.api.TtContactApi;
import com.quararex.ttcontact.api.response.CardTokenResponse;
import com.quararex.ttcontact.data.CardInfo;

import java.io.FileOutputStream;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

/** Puts a signed-in user (and a card) on the app server stand-in and in the app's files, as activation does. */
public final class OwnCard {

    private OwnCard() {
    }

    /** Logs in with a carrier token for the phone and keeps user_id and mobile_phone_number; returns the user id. */
    public static String signIn(Context context, String phone) {
        AppServer.registerCarrierToken("token-" + phone, phone);
        String userId = new TtContactApi(context).login("token-" + phone).userId;
        context.getSharedPreferences("tt_settings", 0).edit().putString("user_id", userId)
                .putString("mobile_phone_number", phone).commit();
        return userId;
    }

    /** Signs in, creates the card on the server and writes card_id, xmpp_token and card_file; returns the card id. */
    public static String create(Context context, String phone, String name) throws Exception {
        signIn(context, phone);
        CardInfo card = new CardInfo();
        card.displayName = name;
        card.mobilePhone = phone;
        CardTokenResponse token = new TtContactApi(context).createCard(card);
        context.getSharedPreferences("tt_settings", 0).edit().putString("card_id", token.cardId)
                .putString("xmpp_token", token.xmppToken).commit();
        FileOutputStream out = context.openFileOutput("card_file", 0);
        out.write(card.toJson().toString().getBytes());
        out.close();
        return token.cardId;
    }

    /** The card as the server now has it. */
    public static JSONObject onServer(String cardId) throws Exception {
        return new JSONObject(AppServer.act(cardId, "get_cards", "card_ids", cardId)).getJSONArray("data").getJSONObject(0);
    }

    /**
     * On a device showDialog creates a managed dialog before onPrepareDialog looks into it;
     * Robolectric's showDialog does not, so a test hands the created dialog in first.
     */
    public static void createManagedDialog(Activity activity, int id, Dialog dialog) {
        dialog.create();
        Map<Integer, Dialog> dialogs = ReflectionHelpers.getField(shadowOf(activity), "dialogForId");
        dialogs.put(id, dialog);
    }

    /** Runs the main looper until the condition holds (tasks run on background threads). */
    public static void await(BooleanSupplier condition) {
        com.quararex.ttcontact.activate.ActivationManagerTest.await(condition);
    }
}
