package com.quararex.ttcontact.contact;

import static com.quararex.ttcontact.contact.ContactCompareActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactTextEntityActivityTest {

    private Context context;
    private ContentResolver resolver;
    private long contactId;
    private long groupId;
    private ContactTextEntityActivity activity;
    private ViewGroup root;

    @Before
    public void setUp() throws Exception {
        StandIns.setUp();
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        ContentValues g = new ContentValues();
        g.put(Groups.TITLE, "Classmates");
        g.put(Groups.GROUP_VISIBLE, 1);
        groupId = Long.parseLong(resolver.insert(Groups.CONTENT_URI, g).getLastPathSegment());
        contactId = MergeContactActivityTest.addRawContact(resolver, "Li Lei", "13800000003", Phone.TYPE_MOBILE,
                "li@example.com");
        MergeContactActivityTest.addData(resolver, contactId, Note.CONTENT_ITEM_TYPE, Note.NOTE, "met at the fair", null);
        activity = Robolectric.buildActivity(ContactTextEntityActivity.class,
                new Intent(context, ContactTextEntityActivity.class).putExtra("_id", contactId)).setup().get();
        root = (ViewGroup) activity.findViewById(R.id.contact_root);
        waitFor(() -> root.getChildCount() > 0);
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.value)).getText().toString();
    }

    @Test
    public void showsRowsByKindThatCallTextAndMail() throws Exception {
        assertEquals("Li Lei", ((TextView) activity.findViewById(R.id.title_display_name)).getText().toString());
        root.findViewById(R.id.phone_number_layout).performClick();
        assertEquals("tel:13800000003", shadowOf(activity).getNextStartedActivity().getDataString());
        root.findViewById(R.id.sms_image).performClick();
        assertEquals("sms:13800000003", shadowOf(activity).getNextStartedActivity().getDataString());
        View email = root.getChildAt(2);
        assertEquals("li@example.com", text(email));
        assertEquals("met at the fair", text(root.getChildAt(root.getChildCount() - 2)));
        activity.findViewById(R.id.btn_card_view).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void editsTheGroupsOfTheContact() throws Exception {
        assertEquals("No group", text(activity.groupView));
        activity.groupView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(0);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Classmates", text(activity.groupView));
        Cursor c = resolver.query(Data.CONTENT_URI, new String[] { GroupMembership.GROUP_ROW_ID },
                "contact_id=? AND mimetype=?", new String[] { String.valueOf(contactId), GroupMembership.CONTENT_ITEM_TYPE }, null);
        c.moveToFirst();
        assertEquals(groupId, c.getLong(0));
        c.close();
    }

    @Test
    public void picksTheRingtone() throws Exception {
        activity.ringtoneView.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, pick.getAction());
        Uri tone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));

        Cursor c = resolver.query(Contacts.CONTENT_URI, new String[] { Contacts.CUSTOM_RINGTONE }, "_id=" + contactId, null, null);
        c.moveToFirst();
        assertEquals(tone.toString(), c.getString(0));
        c.close();
        assertEquals("Default ringtone", text(activity.ringtoneView));
    }

    @Test
    public void showsTheQrCodeOfTheContact() throws Exception {
        View qr = root.getChildAt(root.getChildCount() - 1);
        qr.performClick();
        ImageView image = (ImageView) qr.findViewById(R.id.image_qr);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals("Tap to hide the QR code", text(qr));
    }

    @Test
    public void invitesTheContactBySms() throws Exception {
        root.getChildAt(0).findViewById(R.id.btn_action).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ok).performClick();

        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13800000003", sms.getDestinationAddress());
        assertEquals(context.getString(R.string.contact_invite_text), sms.getText());
        assertEquals("Invitation sent", ShadowToast.getTextOfLatestToast());
    }
}
