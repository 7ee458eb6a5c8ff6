package com.quararex.ttcontact.flick.exchange.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.provider.ContactsContract;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quararex.stubs.AppServer;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.StandIns;
import com.quararex.ttcontact.data.CardInfo;
import com.quararex.ttcontact.data.vcard.VCardWriter;
import com.quararex.ttcontact.flick.OwnCard;
import com.quararex.ttcontact.flick.exchange.IncomingCardActivity;
import com.quararex.ttcontact.flick.exchange.QRActivity;
import com.quararex.ttcontact.flick.exchange.QRScanActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScanFragmentTest {

    private Context context;
    private Activity qr;
    private Intent started;

    @Before
    public void setUp() {
        StandIns.setUp();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * The camera shows a QR code of the text: a 320x240 NV21 preview frame drawn with zxing's encoder,
     * turned a quarter as a phone's landscape sensor sees a code held in front of it upright.
     */
    private static byte[] frame(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 320, 240);
        byte[] yuv = new byte[320 * 240 * 3 / 2];
        Arrays.fill(yuv, (byte) 128);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 320; x++) {
                boolean dark = x >= 40 && x < 280 && matrix.get(y + 40, 279 - x);
                yuv[y * 320 + x] = dark ? 0 : (byte) 255;
            }
        }
        return yuv;
    }

    /** Starts the scanner the way the QR screen's scan button does and shows the camera the text. */
    private Activity scan(String text) throws Exception {
        qr = Robolectric.buildActivity(QRActivity.class,
                new Intent(context, QRActivity.class).putExtra("card_info", new CardInfo())).setup().get();
        qr.findViewById(R.id.btn_scan).performClick();
        started = shadowOf(qr).getNextStartedActivity();
        assertEquals(QRScanActivity.class.getName(), started.getComponent().getClassName());
        Activity scanner = Robolectric.buildActivity(QRScanActivity.class, started).setup().get();
        ScanFragment fragment = (ScanFragment) ((QRScanActivity) scanner).getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        Camera.Parameters parameters = fragment.camera.getParameters();
        parameters.setPreviewSize(320, 240);
        fragment.camera.setParameters(parameters);
        shadowOf(fragment.camera).invokePreviewCallback(frame(text));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        return scanner;
    }

    @Test
    public void aScannedCardIsShownAndSavedAsAContactWithItsProfileRow() throws Exception {
        OwnCard.create(context, "13800000001", "Han Meimei");
        String other = AppServer.addUser("13800000002", "Li Lei");
        CardInfo card = new CardInfo();
        card.cardId = other;
        card.displayName = "Li Lei";
        card.mobilePhone = "13800000002";
        com.quararex.ttcontact.staging.ContactListFragmentTest.openContactsTab();

        Activity scanner = scan(VCardWriter.toCardString(card));
        assertFalse(shadowOf(scanner).getResultIntent().getBooleanExtra("invalid", true));
        Intent incoming = shadowOf(scanner).getNextStartedActivity();
        assertEquals(IncomingCardActivity.class.getName(), incoming.getComponent().getClassName());
        assertEquals(1, incoming.getIntExtra("card_type", 0));

        ActivityController<IncomingCardActivity> controller = Robolectric.buildActivity(IncomingCardActivity.class, incoming).setup();
        IncomingCardActivity activity = controller.get();
        // The card is registered with the server (Li Lei's card is now held by me, from a QR code).
        OwnCard.await(() -> AppServer.act(other, "get_holders").contains("Han Meimei"));
        activity.findViewById(R.id.btn_accept).performClick();
        OwnCard.await(activity::isFinishing);
        assertEquals(context.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());

        Cursor profile = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[] { ContactsContract.Data.RAW_CONTACT_ID }, "data7=?", new String[] { other }, null);
        assertTrue(profile.moveToFirst());
        Cursor name = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[] { "data1" }, "raw_contact_id=? AND mimetype=?",
                new String[] { profile.getString(0), ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE }, null);
        assertTrue(name.moveToFirst());
        assertEquals("Li Lei", name.getString(0));
    }

    @Test
    public void aScannedContactIsSavedAsAContact() throws Exception {
        Activity scanner = scan("TCONNAME:Wang Wu;;MOBI:13700000007;;");
        Intent incoming = shadowOf(scanner).getNextStartedActivity();
        assertEquals(2, incoming.getIntExtra("card_type", 0));
        IncomingCardActivity activity = Robolectric.buildActivity(IncomingCardActivity.class, incoming).setup().get();
        // the save waits while the back key is pressed on its progress dialog, which stays up
        java.util.List<Runnable> saves = new java.util.ArrayList<>();
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(saves::add);
        activity.findViewById(R.id.btn_accept).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.Dialog saving = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        saving.onBackPressed();
        assertTrue(saving.isShowing());
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
        saves.forEach(android.os.AsyncTask.THREAD_POOL_EXECUTOR::execute);
        OwnCard.await(activity::isFinishing);

        Cursor phone = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] { "data1" },
                "mimetype=?", new String[] { ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE }, null);
        assertTrue(phone.moveToFirst());
        assertEquals("13700000007", phone.getString(0));
    }

    @Test
    public void aCodeThatIsNoCardIsRefused() throws Exception {
        Activity scanner = scan("http://example.com/");
        assertTrue(shadowOf(scanner).getResultIntent().getBooleanExtra("invalid", false));
        assertEquals(null, shadowOf(scanner).getNextStartedActivity());
        shadowOf(qr).receiveResult(started, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        assertEquals(context.getString(R.string.invalid_qr_card), ShadowToast.getTextOfLatestToast());
    }
}
