package com.quararex.ttcontact.staging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.quararex.stubs.AppServer;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.StandIns;
import com.quararex.ttcontact.activate.ActivationManagerTest;
import com.quararex.ttcontact.card.CardProperty;
import com.quararex.ttcontact.card.NativeCard;
import com.quararex.ttcontact.data.CardInfo;
import com.quararex.ttcontact.flick.CardEditActivity;
import com.quararex.ttcontact.flick.CardThemeActivity;
import com.quararex.ttcontact.flick.CreateCardActivity;
import com.quararex.ttcontact.flick.OwnCard;
import com.quararex.ttcontact.flick.manager.WhoHoldMyCardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The card tab of the main screen: the own card, its menus, status and counters, activation. */
@RunWith(RobolectricTestRunner.class)
public class CardFlickFragmentTest {

    private static final String PHONE = "13800138000";

    private Context context;
    private ActivityController<TTContactActivity> controller;
    private TTContactActivity activity;
    private CardFlickFragment tab;

    @Before
    public void setUp() {
        StandIns.setUp();
        context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("tt_settings", 0).edit().putBoolean("first_run.debug", false).commit();
    }

    @After
    public void tearDown() {
        // The push connection is one per process; the next test's user logs in anew.
        com.quararex.ttcontact.flick.XmppConnectionManager.getInstance(null, null).disconnect();
    }

    private void openTab() {
        controller = Robolectric.buildActivity(TTContactActivity.class).setup();
        activity = controller.get();
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        tab = (CardFlickFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CardFlickFragment.class.getName());
        OwnCard.await(() -> tab.cardChanged || tab.createCardView != null);
    }

    private CardProperty shownCard() {
        return ReflectionHelpers.getField((NativeCard) tab.getView().findViewById(R.id.card), "mCardProperty");
    }

    private void click(int id) {
        tab.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheOwnCardFromTheCardFile() throws Exception {
        OwnCard.create(context, PHONE, "Li Lei");
        openTab();
        assertEquals("Li Lei", shownCard().displayName);
        assertNull(tab.createCardView);
    }

    @Test
    public void withoutACardTheTabOpensCardCreationAndShowsTheNewCard() throws Exception {
        OwnCard.signIn(context, PHONE);
        openTab();
        click(R.id.btn_create_card);
        Intent create = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateCardActivity.class.getName(), create.getComponent().getClassName());

        CreateCardActivity creator = Robolectric.buildActivity(CreateCardActivity.class, create).setup().get();
        ((EditText) creator.findViewById(R.id.edit_name)).setText("Han Meimei");
        creator.findViewById(R.id.btn_ok).performClick();
        OwnCard.await(creator::isFinishing);

        controller.pause().resume();
        OwnCard.await(() -> tab.cardChanged);
        assertEquals("Han Meimei", shownCard().displayName);
    }

    @Test
    public void editingFromTheMenuReloadsTheCard() throws Exception {
        String cardId = OwnCard.create(context, PHONE, "Li Lei");
        openTab();
        tab.onOptionsItemSelected(new RoboMenuItem(R.id.menu_edit_card));
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CardEditActivity.class.getName(), edit.intent.getComponent().getClassName());

        CardEditActivity editor = Robolectric.buildActivity(CardEditActivity.class, edit.intent).setup().get();
        OwnCard.createManagedDialog(editor, 1, ReflectionHelpers.callInstanceMethod(editor, "onCreateDialog",
                ReflectionHelpers.ClassParameter.from(int.class, 1)));
        ((TextView) editor.findViewById(R.id.card_signature)).setText("Hello");
        editor.findViewById(R.id.btn_save).performClick();
        OwnCard.await(editor::isFinishing);
        assertEquals("Hello", OwnCard.onServer(cardId).getString("signature"));

        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
        OwnCard.await(() -> "Hello".equals(shownCard().signature));
    }

    @Test
    public void themeFromTheMenuGetsTheCardAndReloadsWithTheChosenTheme() throws Exception {
        OwnCard.create(context, PHONE, "Li Lei");
        openTab();
        tab.onOptionsItemSelected(new RoboMenuItem(R.id.menu_choose_theme));
        ShadowActivity.IntentForResult theme = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CardThemeActivity.class.getName(), theme.intent.getComponent().getClassName());
        assertEquals("Li Lei", ((CardInfo) theme.intent.getSerializableExtra("card_summary")).displayName);

        CardThemeActivity themes = Robolectric.buildActivity(CardThemeActivity.class, theme.intent).setup().get();
        ((android.support.v4.view.ViewPager) themes.findViewById(R.id.pager)).setCurrentItem(1);
        OwnCard.createManagedDialog(themes, 0, ReflectionHelpers.callInstanceMethod(themes, "onCreateDialog",
                ReflectionHelpers.ClassParameter.from(int.class, 0)));
        themes.findViewById(R.id.btn_ok).performClick();
        OwnCard.await(themes::isFinishing);
        shadowOf(activity).receiveResult(theme.intent, Activity.RESULT_OK, new Intent());
        OwnCard.await(() -> "2".equals(shownCard().themeId));
    }

    @Test
    public void statusChosenInThePopupIsKeptShownAndSent() throws Exception {
        String cardId = OwnCard.create(context, PHONE, "Li Lei");
        openTab();
        click(R.id.image_status);
        ListView list = (ListView) tab.sortPopup.getContentView().findViewById(R.id.list);
        list.performItemClick(null, 2, 2);
        assertEquals(2, context.getSharedPreferences("tt_settings", 0).getInt("status", 0));
        assertEquals(2, ((ImageView) tab.getView().findViewById(R.id.image_status)).getDrawable().getLevel());
        OwnCard.await(() -> {
            try {
                return OwnCard.onServer(cardId).getInt("status") == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void rightMenuShowsTheCountersFromTheServer() throws Exception {
        String cardId = OwnCard.create(context, PHONE, "Li Lei");
        String other = AppServer.addUser("13900139000", "Han Meimei");
        AppServer.act(other, "add_qr_card", "label", "Li Lei", "card_id", cardId);
        openTab();
        click(R.id.more_btn);
        TextView holders = (TextView) tab.getView().findViewById(R.id.count_own_me);
        OwnCard.await(() -> "1".equals(holders.getText().toString()));
        assertEquals(1, context.getSharedPreferences("tt_settings", 0).getInt("hold_card_count", 0));

        click(R.id.btn_own_my_card);
        assertEquals(WhoHoldMyCardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void activateNowSignsInWithTheCarrierThenOpensCardCreation() {
        ActivationManagerTest.insertSim();
        openTab();
        click(R.id.btn_create_card);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ActivationManagerTest.carrierDeliversSms();
        OwnCard.await(() -> context.getSharedPreferences("tt_settings", 0).getString("user_id", null) != null);
        OwnCard.await(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && CreateCardActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertNotNull(context.getSharedPreferences("tt_settings", 0).getString("mobile_phone_number", null));
    }

    private void startNearbyExchange() {
        android.telephony.gsm.GsmCellLocation cell = new android.telephony.gsm.GsmCellLocation();
        cell.setLacAndCid(4113, 6931);
        android.telephony.TelephonyManager phone = (android.telephony.TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setNetworkOperator("46000");
        shadowOf(phone).setCellLocation(cell);
        click(R.id.menu_btn);
        ((android.widget.PopupWindow) ReflectionHelpers.getField(tab, "exchangePopup")).getContentView().findViewById(R.id.btn_lbs).performClick();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        OwnCard.await(() -> tab.scanState == 2);
    }

    private boolean isContact(String cardId) {
        return CardFlickFragment.isContactSaved(tab, cardId);
    }

    @Test
    public void nearbyExchangeShowsOthersSendsMyCardAndStops() throws Exception {
        String mine = OwnCard.create(context, PHONE, "Li Lei");
        String other = AppServer.addUser("13900139000", "Han Meimei");
        String far = AppServer.addUser("13700137000", "Wei Hua");
        // near my cell (Shanghai, People's Square) and in Guangzhou
        AppServer.act(other, "upload_location", "latitude", "31.2397", "longitude", "121.4998");
        AppServer.act(far, "upload_location", "latitude", "23.1353", "longitude", "113.3267");
        AppServer.act(other, "start_exchange");
        AppServer.act(far, "start_exchange");
        openTab();
        startNearbyExchange();
        OwnCard.await(() -> tab.friendsBarLayout.getSelectedIds().contains(other));
        assertFalse(tab.friendsBarLayout.getSelectedIds().contains(far));

        tab.onFling(-3000f);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        OwnCard.await(() -> AppServer.act(other, "get_invitations").contains(mine));
        click(R.id.btn_stop);
        OwnCard.await(() -> !AppServer.act(other, "get_exchange").contains(mine));
        assertEquals(0, tab.scanState);
    }

    @Test
    public void anIncomingCardAcceptedBecomesAContactAndRefusedDoesNot() throws Exception {
        String mine = OwnCard.create(context, PHONE, "Li Lei");
        String other = AppServer.addUser("13900139000", "Han Meimei");
        String third = AppServer.addUser("13700137000", "Wei Hua");
        openTab();
        startNearbyExchange();

        AppServer.act(other, "send_invitations", "card_ids", mine);
        OwnCard.await(() -> tab.buttonLayout != null && tab.buttonLayout.getVisibility() == android.view.View.VISIBLE);
        assertEquals("Han Meimei", tab.peerCard.displayName);
        click(R.id.btn_accept);
        OwnCard.await(() -> isContact(other));

        AppServer.act(third, "send_invitations", "card_ids", mine);
        OwnCard.await(() -> tab.buttonLayout.getVisibility() == android.view.View.VISIBLE);
        assertEquals("Wei Hua", tab.peerCard.displayName);
        click(R.id.btn_reject);
        assertFalse(isContact(third));
        assertTrue(AppServer.act(mine, "get_invitations").contains(third));
    }

    @Test
    public void aPushedCardUpdateAfterMyCardWasTakenBecomesAContact() throws Exception {
        String mine = OwnCard.create(context, PHONE, "Li Lei");
        String other = AppServer.addUser("13900139000", "Han Meimei");
        openTab();
        startNearbyExchange();
        AppServer.act(mine, "send_invitations", "card_ids", other);
        String invitation = new org.json.JSONObject(AppServer.act(other, "get_invitations"))
                .getJSONArray("data").getJSONObject(0).getString("invitation_id");
        AppServer.act(other, "exchange", "invitation_id", invitation, "type", "2");
        OwnCard.await(() -> isContact(other));
    }
}
