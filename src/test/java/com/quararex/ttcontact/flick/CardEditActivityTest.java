package com.quararex.ttcontact.flick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.stubs.AppServer;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.StandIns;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Editing the own card (CardEditActivity, started as the card tab starts it) against the app server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CardEditActivityTest {

    private Context context;
    private String cardId;
    private CardEditActivity activity;

    @Before
    public void setUp() throws Exception {
        StandIns.setUp();
        context = RuntimeEnvironment.getApplication();
        cardId = OwnCard.create(context, "13800138000", "Li Lei");
        activity = Robolectric.buildActivity(CardEditActivity.class, new Intent(context, CardEditActivity.class))
                .setup().get();
        OwnCard.createManagedDialog(activity, 1, activity.onCreateDialog(1));
    }

    private LinearLayout rows() {
        return (LinearLayout) activity.findViewById(R.id.editors);
    }

    /** Rows 1..11: mobile, work phone, e-mail, company, department, position, school, address, website, QQ, MSN. */
    private EditText field(int row) {
        return (EditText) rows().getChildAt(row).findViewById(R.id.text_card_setting_list_item_value);
    }

    private TextView name() {
        return (TextView) rows().getChildAt(0).findViewById(R.id.card_display_name);
    }

    @Test
    public void showsTheTwelveFieldsAndSavesOnlyTheChangedOnesToTheServerAndTheCardFile() throws Exception {
        assertEquals(12, rows().getChildCount());
        assertEquals("Li Lei", name().getText().toString());
        assertEquals("13800138000", field(1).getText().toString());
        // Meanwhile the company changes from another device: the editor must not send it back.
        AppServer.act(cardId, "update_card", "card_id", cardId, "card", "{\"company\":\"Other Co\"}");

        ((TextView) rows().getChildAt(0).findViewById(R.id.card_signature)).setText("Hello");
        field(3).setText("li@example.com");
        activity.findViewById(R.id.btn_save).performClick();

        // the diff holds just the two changed fields
        assertEquals("Hello", activity.currentCard.signature);
        assertEquals("li@example.com", activity.currentCard.email);
        assertNull(activity.currentCard.displayName);
        assertNull(activity.currentCard.company);
        assertNull(activity.currentCard.mobilePhone);
        assertNull(activity.currentCard.portrait);

        OwnCard.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Hello", OwnCard.onServer(cardId).getString("signature"));
        assertEquals("li@example.com", OwnCard.onServer(cardId).getString("email"));
        assertEquals("Other Co", OwnCard.onServer(cardId).getString("company"));
        String file = new String(java.nio.file.Files.readAllBytes(new File(context.getFilesDir(), "card_file").toPath()));
        assertTrue(file, file.contains("\"signature\":\"Hello\"") && file.contains("li@example.com"));
    }

    @Test
    public void anEmptyNameIsRefusedAndNothingChangedJustCloses() throws Exception {
        name().setText("  ");
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals(context.getString(R.string.display_name_cant_null), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("Li Lei", OwnCard.onServer(cardId).getString("display_name"));

        name().setText("Li Lei");
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals(context.getString(R.string.no_card_info_change), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithChangesAsksThenDiscardsOrSaves() throws Exception {
        field(10).setText("12345");
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        OwnCard.await(activity::isFinishing);
        assertEquals("", OwnCard.onServer(cardId).getString("qq"));

        CardEditActivity again = Robolectric.buildActivity(CardEditActivity.class,
                new Intent(context, CardEditActivity.class)).setup().get();
        OwnCard.createManagedDialog(again, 1, again.onCreateDialog(1));
        ((EditText) ((LinearLayout) again.findViewById(R.id.editors)).getChildAt(10)
                .findViewById(R.id.text_card_setting_list_item_value)).setText("12345");
        again.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OwnCard.await(again::isFinishing);
        assertEquals("12345", OwnCard.onServer(cardId).getString("qq"));
    }
}
