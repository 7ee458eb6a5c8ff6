package com.quararex.ttcontact.api;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.quararex.ttcontact.HttpManager;
import com.quararex.ttcontact.api.model.StatusResult;
import com.quararex.ttcontact.api.response.BaseResponse;
import com.quararex.ttcontact.api.response.CardListResponse;
import com.quararex.ttcontact.api.response.CardLookupResponse;
import com.quararex.ttcontact.api.response.CardTokenResponse;
import com.quararex.ttcontact.api.response.CardVersionListResponse;
import com.quararex.ttcontact.api.response.ContactCardsResponse;
import com.quararex.ttcontact.api.response.EmptyResponse;
import com.quararex.ttcontact.api.response.FriendRenewalResponse;
import com.quararex.ttcontact.api.response.InvitationIdResponse;
import com.quararex.ttcontact.api.response.InvitationListResponse;
import com.quararex.ttcontact.api.response.LoginResponse;
import com.quararex.ttcontact.api.response.VersionResponse;
import com.quararex.ttcontact.api.response.VisitorListResponse;
import com.quararex.ttcontact.data.CardInfo;
import com.quararex.ttcontact.utils.location.GeoPoint;

/**
 * Client of the app server. Each call posts a form to SERVER_URL: the action name, the user's id and
 * token as tt_settings holds them, and the call's fields (a card as its JSON, id lists comma
 * separated). The JSON reply {result, error_message, data} goes into the call's response class
 * through HttpManager.execute, which also records a non-200 status, an IO (1), protocol (2) or
 * JSON (3) error there, so no call returns null.
 */
public final class TtContactApi {

    static final String SERVER_URL = "http://api.cardservice.example/logic";

    private final Context context;

    public TtContactApi(Context context) {
        this.context = context;
        HttpManager.getInstance();
    }

    /** The stored user id; "" when the user has not logged in. */
    public final String getUserId() {
        return settings().getString("user_id", "");
    }

    private SharedPreferences settings() {
        return context.getSharedPreferences("tt_settings", Context.MODE_PRIVATE);
    }

    private <T extends BaseResponse> T post(String action, T response, String... fields) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("action", action));
        params.add(new BasicNameValuePair("user_id", getUserId()));
        params.add(new BasicNameValuePair("token", settings().getString("mobile_phone_token", "")));
        for (int i = 0; i < fields.length; i += 2) {
            params.add(new BasicNameValuePair(fields[i], fields[i + 1] == null ? "" : fields[i + 1]));
        }
        HttpPost request = new HttpPost(SERVER_URL);
        try {
            request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            response.setError(2, e.toString());
            return response;
        }
        HttpManager.execute(request, response);
        return response;
    }

    private static String toJson(CardInfo card) {
        try {
            return card.toJson().toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    /** Logs in with the carrier sign-in token. */
    public final LoginResponse login(String token) {
        return post("login", new LoginResponse(), "carrier_token", token);
    }

    public final CardTokenResponse createCard(CardInfo card) {
        return post("create_card", new CardTokenResponse(), "card", toJson(card));
    }

    /** Sends only the card's non-null fields; the server keeps the others. */
    public final EmptyResponse updateCardInfo(String cardId, CardInfo card) {
        return post("update_card", new EmptyResponse(), "card_id", cardId, "card", toJson(card));
    }

    public final EmptyResponse setTheme(String themeId) {
        return post("set_theme", new EmptyResponse(), "theme_id", themeId);
    }

    public final EmptyResponse setStatus(int status) {
        return post("set_status", new EmptyResponse(), "status", String.valueOf(status));
    }

    public final CardLookupResponse getCardInfo(String[] cardIds) {
        return post("get_cards", new CardLookupResponse(), "card_ids", TextUtils.join(",", cardIds));
    }

    /** The cards the user holds, with their versions. */
    public final CardVersionListResponse getCardList() {
        return post("get_card_list", new CardVersionListResponse());
    }

    public final EmptyResponse uploadLocation(GeoPoint point) {
        return post("upload_location", new EmptyResponse(), "latitude", String.valueOf(point.latitude),
                "longitude", String.valueOf(point.longitude), "region", point.region, "city", point.city,
                "street", point.street);
    }

    public final EmptyResponse startLocalExchange(boolean girlFirst) {
        return post("start_exchange", new EmptyResponse(), "girl_first", girlFirst ? "1" : "0");
    }

    public final EmptyResponse stopLocalExchange() {
        return post("stop_exchange", new EmptyResponse());
    }

    /** The cards of the other users in a nearby exchange. */
    public final ContactCardsResponse getLocalExchange() {
        return post("get_exchange", new ContactCardsResponse());
    }

    /** Offers the own card to the selected nearby users (card ids). */
    public final EmptyResponse sendInvitations(HashSet cardIds) {
        return post("send_invitations", new EmptyResponse(), "card_ids", TextUtils.join(",", cardIds));
    }

    /** Answers an exchange request: 1 takes the peer's card, 2 also gives the own card. */
    public final EmptyResponse exchange(String invitationId, int type) {
        return post("exchange", new EmptyResponse(), "invitation_id", invitationId, "type", String.valueOf(type));
    }

    /** Invites the owner of a phone number to take a card by SMS. */
    public final InvitationIdResponse sendSms(String phoneNumber, String cardId) {
        return post("send_sms", new InvitationIdResponse(), "phone_number", phoneNumber, "card_id", cardId);
    }

    /** Takes a card whose QR code was scanned. */
    public final EmptyResponse addQrCard(String label, String cardId) {
        return post("add_qr_card", new EmptyResponse(), "label", label, "card_id", cardId);
    }

    public final InvitationListResponse getInvitationList() {
        return post("get_invitations", new InvitationListResponse());
    }

    /** 1 accepts the invitation's card, 0 ignores it. */
    public final EmptyResponse respondInvitation(String invitationId, int accept) {
        return post("respond_invitation", new EmptyResponse(), "invitation_id", invitationId, "accept",
                String.valueOf(accept));
    }

    /** The users who hold the own card. */
    public final CardListResponse getFriendList() {
        return post("get_holders", new CardListResponse());
    }

    /** The users who looked at the own card since its last update. */
    public final VisitorListResponse getRenewalList() {
        return post("get_visitors", new VisitorListResponse());
    }

    /** The holder and visitor counts. */
    public final FriendRenewalResponse getRelationList() {
        return post("get_relations", new FriendRenewalResponse());
    }

    /** Bans ("1") or unbans ("0") a holder of the own card. */
    public final EmptyResponse banCard(String cardId, String banned) {
        return post("ban_card", new EmptyResponse(), "card_id", cardId, "banned", banned);
    }

    public final EmptyResponse uploadFeedback(String content, String contact) {
        return post("feedback", new EmptyResponse(), "content", content, "contact", contact);
    }

    /** Stores the user's contacts backup (vCards, one a line) and its count on the server. */
    public final EmptyResponse uploadBackup(String vcards, int count) {
        return post("upload_backup", new EmptyResponse(), "vcards", vcards, "count", String.valueOf(count));
    }

    /** The user's stored backup: data.vcards in rawBody. */
    public final EmptyResponse downloadBackup() {
        return post("download_backup", new EmptyResponse());
    }

    /** Result 20001 with the server's version and its description when it is newer. */
    public final VersionResponse checkUpdate(int versionCode) {
        return post("check_update", new VersionResponse(), "version", String.valueOf(versionCode));
    }

    /** Sends the numbers of the phone's contacts (contact id, number) and gets the states of their users. */
    public final StatusResult getContactStatus() {
        JSONArray contacts = new JSONArray();
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[] { Phone.CONTACT_ID, Phone.NUMBER }, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                contacts.put(new JSONArray().put(cursor.getLong(0)).put(cursor.getString(1)));
            }
            cursor.close();
        }
        return post("get_contact_status", new StatusResult(), "contacts", contacts.toString());
    }

    /** Tells the server that the user no longer holds a card (its contact was deleted). */
    public final EmptyResponse dropCard(String cardId) {
        return post("drop_card", new EmptyResponse(), "card_id", cardId);
    }

    /** Writes the APK of a version that checkUpdate named into file; null on failure. */
    public final byte[] downloadUpdate(int version, File file) {
        return HttpManager.download(new HttpGet(SERVER_URL.replace("/logic", "/update/") + version), file);
    }

    /** The bytes at a URL the server gave (a portrait), or null on failure. */
    public final byte[] fetchBytes(String url) {
        return HttpManager.download(new HttpGet(url), new File(context.getCacheDir(), "download"));
    }
}
