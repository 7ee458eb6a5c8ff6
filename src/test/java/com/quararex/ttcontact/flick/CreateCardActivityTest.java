package com.quararex.ttcontact.flick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.StandIns;
import com.quararex.ttcontact.data.CardInfo;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Creating the own card (name and phone) with CreateCardActivity, started as the card tab starts it. */
@RunWith(RobolectricTestRunner.class)
public class CreateCardActivityTest {

    private Context context;
    private CreateCardActivity activity;

    @Before
    public void setUp() {
        StandIns.setUp();
        context = RuntimeEnvironment.getApplication();
        OwnCard.signIn(context, "13800138000");
        activity = Robolectric.buildActivity(CreateCardActivity.class, new Intent(context, CreateCardActivity.class))
                .setup().get();
    }

    @Test
    public void createsTheCardOnTheServerAndKeepsItsIdTokenAndFile() throws Exception {
        EditText phone = (EditText) activity.findViewById(R.id.edit_phone_number);
        assertEquals("13800138000", phone.getText().toString());
        ((EditText) activity.findViewById(R.id.edit_name)).setText("Han Meimei");
        activity.findViewById(R.id.btn_ok).performClick();
        OwnCard.await(activity::isFinishing);

        assertEquals(context.getString(R.string.create_card_success), ShadowToast.getTextOfLatestToast());
        SharedPreferences settings = context.getSharedPreferences("tt_settings", 0);
        String cardId = settings.getString("card_id", null);
        assertEquals("Han Meimei", OwnCard.onServer(cardId).getString("display_name"));
        assertEquals(com.quararex.stubs.AppServer.xmppPassword(cardId), settings.getString("xmpp_token", null));
        CardInfo file = CardInfo.fromJson(new JSONObject(new String(
                Files.readAllBytes(new File(context.getFilesDir(), "card_file").toPath()))));
        assertEquals("Han Meimei", file.displayName);
        assertEquals("13800138000", file.mobilePhone);
    }

    @Test
    public void refusesAnEmptyNameOrPhone() {
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals(context.getString(R.string.name_can_not_be_null), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.edit_phone_number)).setText(" ");
        ((EditText) activity.findViewById(R.id.edit_name)).setText("Han Meimei");
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals(context.getString(R.string.phone_number_can_not_be_null), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(new File(context.getFilesDir(), "card_file").exists());
    }
}
