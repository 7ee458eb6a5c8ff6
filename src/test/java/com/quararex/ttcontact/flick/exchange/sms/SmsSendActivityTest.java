package com.quararex.ttcontact.flick.exchange.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.stubs.AppServer;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.StandIns;
import com.quararex.ttcontact.data.CardInfo;
import com.quararex.ttcontact.flick.OwnCard;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmsSendActivityTest {

    private Context context;

    @Before
    public void setUp() {
        StandIns.setUp();
        context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_READY);
        sms().clearLastSentTextMessageParams();
    }

    private static ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    /** The tab's SMS button: my card's text and my card id. */
    private Activity sendMyCard(String mine) {
        CardInfo card = new CardInfo();
        card.displayName = "Han";
        card.mobilePhone = "13800000001";
        return Robolectric.buildActivity(SmsSendActivity.class, new Intent(context, SmsSendActivity.class)
                .putExtra("sms_content", new SmsContentBuilder(context).buildCardText(card))
                .putExtra("sms_card_id", mine)).setup().get();
    }

    @Test
    public void myCardGoesToATypedNumberWithAnInvitation() throws Exception {
        String mine = OwnCard.create(context, "13800000001", "Han");
        String other = AppServer.addUser("13800138000", "Li Lei");
        Activity activity = sendMyCard(mine);
        ((EditText) activity.findViewById(R.id.typed_number)).setText("86 138 0013 8000");
        activity.findViewById(R.id.btn_send).performClick();
        OwnCard.await(() -> sms().getLastSentTextMessageParams() != null);

        String invitation = new JSONObject(AppServer.act(other, "get_invitations")).getJSONArray("data").getJSONObject(0).getString("invitation_id");
        assertEquals("13800138000", sms().getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("新名片card.example/" + invitation + "\nName: Han\nMobile: 13800000001",
                sms().getLastSentTextMessageParams().getText());
        OwnCard.await(() -> context.getString(R.string.send_complete).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aContactPickedFromTheListGetsTheCardAtTheChosenNumber() {
        ContentResolver cr = context.getContentResolver();
        ContentValues v = new ContentValues();
        v.put(RawContacts.STARRED, 0);
        long raw = ContentUris.parseId(cr.insert(RawContacts.CONTENT_URI, new ContentValues(v)));
        v.clear();
        v.put(Data.RAW_CONTACT_ID, raw);
        v.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        v.put(StructuredName.DISPLAY_NAME, "Li Lei");
        cr.insert(Data.CONTENT_URI, v);
        v.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        v.put(Phone.NUMBER, "13900000009");
        cr.insert(Data.CONTENT_URI, v);
        v.put(Phone.NUMBER, "13900000008");
        cr.insert(Data.CONTENT_URI, v);

        // contact/ContactActions shares a contact without a card: no invitation, id 0.
        Activity activity = Robolectric.buildActivity(SmsSendActivity.class, new Intent(context, SmsSendActivity.class)
                .putExtra("sms_content", "Wang Wu 13700000007").putExtra("sms_display_name", "Wang Wu")).setup().get();
        assertEquals("Send the card of Wang Wu to", ((TextView) activity.findViewById(R.id.main_header)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.list);
        OwnCard.await(() -> list.getAdapter().getCount() == 2);
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("Li Lei", ((TextView) row.findViewById(R.id.display_name)).getText().toString());
        row.findViewById(R.id.btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // two numbers: the chooser asks which one
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        assertEquals("13900000008", sms().getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("新名片card.example/0\nWang Wu 13700000007", sms().getLastSentTextMessageParams().getText());
    }

    @Test
    public void onlyChineseMobileNumbersAreTaken() {
        Activity activity = sendMyCard(null);
        for (String typed : new String[] { "23800138000", "1380013800", "86 1380013800" }) {
            ((EditText) activity.findViewById(R.id.typed_number)).setText(typed);
            activity.findViewById(R.id.btn_send).performClick();
            assertEquals(context.getString(R.string.invalid_chinese_phone_number), ShadowToast.getTextOfLatestToast());
        }
        assertNull(sms().getLastSentTextMessageParams());
    }

    @Test
    public void withoutASimNothingIsSent() {
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_ABSENT);
        Activity activity = sendMyCard(null);
        ((EditText) activity.findViewById(R.id.typed_number)).setText("13800138000");
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals(context.getString(R.string.sim_unavailable), ShadowToast.getTextOfLatestToast());
        assertNull(sms().getLastSentTextMessageParams());
    }
}
