/*
 * Runs the card-flick screen, which has two modes held in scanState. In idle mode it shows the
 * user's own card, the top bar, and menus for the theme, editing, SMS, QR and location sharing.
 * startExchange switches to scanning mode: it starts a FlickHandlerThread wired to this fragment's
 * handler, hides the tab bar and shows a friends bar, and stopExchange undoes all of that. During
 * scanning, queued exchange requests in pendingCards are taken one at a time under lock, guarded
 * by exchangeBusy. handleMessage shows each fetched card with accept, exchange and reject buttons.
 * Each of those buttons frees the lock again and pulls the next request.
 */
package com.quararex.ttcontact.staging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.ContactApp;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.activate.ActiveActivity;
import com.quararex.ttcontact.activate.ActivationManager;
import com.quararex.ttcontact.api.ExchangeRequestData;
import com.quararex.ttcontact.api.TtContactApi;
import com.quararex.ttcontact.card.CardProperty;
import com.quararex.ttcontact.card.NativeCard;
import com.quararex.ttcontact.card.NativeTheme;
import com.quararex.ttcontact.card.ThemeLoader;
import com.quararex.ttcontact.data.CardInfo;
import com.quararex.ttcontact.flick.CardContainer;
import com.quararex.ttcontact.flick.CardEditActivity;
import com.quararex.ttcontact.flick.CardThemeActivity;
import com.quararex.ttcontact.flick.CreateCardActivity;
import com.quararex.ttcontact.flick.FlickHandlerThread;
import com.quararex.ttcontact.flick.FriendsBarLayout;
import com.quararex.ttcontact.flick.InvitationListener;
import com.quararex.ttcontact.flick.PositionListener;
import com.quararex.ttcontact.flick.XmppConnectionManager;
import com.quararex.ttcontact.flick.exchange.QRActivity;
import com.quararex.ttcontact.flick.exchange.sms.SmsContentBuilder;
import com.quararex.ttcontact.flick.exchange.sms.SmsSendActivity;
import com.quararex.ttcontact.flick.popup.ActionMenu;
import com.quararex.ttcontact.flick.popup.MenuPopupWindow;
import com.quararex.ttcontact.utils.CardFileNames;
import com.quararex.ttcontact.utils.NetworkUtils;
import com.quararex.ttcontact.utils.ViewUtils;
import com.quararex.ttcontact.utils.location.GeoPoint;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Handler.Callback, so messages sent to handler are handled in handleMessage on
 * the looper of the thread that built the fragment. It is also the shared click listener for the
 * stop, menu, popup and exchange-decision buttons.
 */
public class CardFlickFragment extends Fragment implements Handler.Callback, View.OnClickListener
{

    /**
     * scanState value meaning no exchange is running. startExchange sets scanState to 1, and the
     * menu key, back key, status image and more button behave differently whenever the value is
     * not 0.
     */
    private static final int STATE_IDLE = 0;

    /**
     * Dialog id passed to showDialog when no card file exists yet, before theme, SMS, location or
     * QR actions are allowed.
     */
    private final static int DIALOG_CARD_THEME = 0;

    /**
     * Dialog id passed to showDialog when no user id is stored, before editing or creating a card.
     */
    private final static int DIALOG_OWN_CARD = 2;

    Button stopButton;

    View floatProgressBar;

    TextView floatText;

    View topBar;

    ViewGroup locationTextContainer;

    TextView infoText;

    FriendsBarLayout friendsBarLayout;

    ViewGroup buttonLayout;

    TextView locationText;

    private TextView incomingCardHint;

    private View rightMenu;

    TextView hintText;

    /**
     * Time of the last back press while scanning. A second press within 2000 ms of it stops the
     * exchange.
     */
    private long lastBackPressTime;

    GestureDetector gestureDetector;

    // guards against processing more than one exchange request at a time
    boolean exchangeBusy;

    /**
     * Queue of ExchangeRequestData waiting to be shown. It is created on the first startExchange
     * and cleared on each later one, and it is read only through peek and poll in
     * processNextRequest.
     */
    LinkedList pendingCards;

    /**
     * 0 while idle and 1 after startExchange; stopExchange sets it back to 0.
     */
    int scanState;

    /**
     * Set by stopExchange and cleared by startExchange. While it is true, processNextRequest does
     * nothing and handleMessage renders a card without showing it.
     */
    boolean stopped;

    View createCardView;

    View exCardView;

    private ActionMenu exchangePopupMenu;

    private MenuPopupWindow exchangePopup;

    /**
     * Makes the first onResume always reload the card, whatever the state of the card file.
     */
    private boolean firstResume = true;

    /**
     * Set through markCardChanged. Once true, onResume reloads only when the application's
     * reloadPending flag is set.
     */
    boolean cardChanged = false;

    /**
     * Reader thread that exists only between startExchange and stopExchange. processNextRequest
     * asks it for each queued card id.
     */
    FlickHandlerThread nfcReader;

    /**
     * Bound to this fragment as callback, so FlickHandlerThread and delayed runnables reach
     * handleMessage and the UI thread through it.
     */
    Handler handler;

    CardFlickTask searchTask;

    /**
     * Non-null only while the periodic search task is scheduled. startSearchTimer checks it to
     * avoid stacking timers.
     */
    Timer refreshTimer;

    View friendsBar;

    CardContainer cardContainer;

    String webScale;

    int validScrollOffset;

    boolean sendPending;

    TtContactApi apiClient;

    ContactApp app;

    /**
     * Card most recently rendered by handleMessage. Its displayName feeds the received-card hint
     * and the success toasts in onExchangeDone.
     */
    CardInfo peerCard;

    boolean friendsBarShown;

    /**
     * Tracks whether the right menu is open. The status image, menu button and back key close that
     * menu first when this is set.
     */
    boolean rightMenuShown;

    GeoPoint utilHelper;

    /**
     * Monitor for exchangeBusy, so the check-and-set in processNextRequest and the reset in
     * resetExchangeLock cannot interleave.
     */
    private Object lock;

    /**
     * The user's own card as parsed from card_file. It is handed to the theme screen, the QR
     * screen and the SMS text builder.
     */
    CardInfo cardData;

    /**
     * Invitation id of the request at the head of pendingCards, copied when processNextRequest
     * looks at it.
     */
    String exchangeId;

    // popup for sort type choosing
    PopupWindow sortPopup;

    /**
     * Fetched again on every onResume from the stored card id and token, and pointed at
     * xmppListener each time.
     */
    XmppConnectionManager xmppSession;

    private InvitationListener xmppListener;

    /**
     * This count view and the next exist only after the right menu has been inflated, and
     * saveCounts writes into both.
     */
    TextView holdCardCountView;

    TextView viewUpdateCountView;

    PositionListener friendsBarListener;

    private GestureDetector.SimpleOnGestureListener gestureListener;

    private View.OnTouchListener touchListener;

    // runnables
    Runnable hideFriendsBarTask;

    Runnable retryTask;

    /**
     * Given to the friends bar's entry animation in startExchange, wrapped in a
     * VisibleAfterAnimationListener.
     */
    Runnable animEndTask;

    boolean idleFlag;

    /**
     * Builds every listener and runnable once per instance with a back reference to this fragment.
     * Creating the Handler here ties it to the looper of the constructing thread.
     */
    public CardFlickFragment() {
        scanState = 0;
        exchangeBusy = false;
        lock = new Object();
        handler = new Handler(this);
        sendPending = false;
        stopped = false;
        rightMenuShown = false;
        cardChanged = false;
        friendsBarShown = false;
        idleFlag = false;
        friendsBarListener = new FlickHintListener(this);
        gestureListener = new FlingGestureListener(this);
        touchListener = new PullToOpenTouchListener(this);
        hideFriendsBarTask = new NoFriendsRunnable(this);
        animEndTask = new ExecuteTaskRunnable2(this);
        retryTask = new HideViewRunnable2(this);
        xmppListener = new CardExchangeCallback(this);
    }

    /**
     * flingToBottom returns the length of the fling animation in milliseconds. ExecuteTaskRunnable
     * is posted with that delay so it runs once the card has finished moving.
     */
    public final void onFling(final float velocity) {
        int delay = cardContainer.flingToBottom(velocity);
        handler.postDelayed(new ExecuteTaskRunnable(this), delay);
    }

    /**
     * The presence of card_file in the app's private files directory is the only test used for
     * whether the user already has a card. It gates exchange, theme, SMS, location and QR actions.
     */
    final boolean hasCardFile() {
        return new File(getActivity().getFilesDir(), "card_file").exists();
    }

    // start a new worker thread
    private void startCardLoad() {
        new WorkerThread(this).start();
    }

    /**
     * Starts a fresh CardThemeLoadTask on every call. It is used after a successful edit or theme
     * result and from onResume.
     */
    final void reloadCard() {
        new CardThemeLoadTask(this).execute();
    }

    /**
     * Opens ActiveActivity with NEXT_STEP set to 1. checkActivation calls this when no SIM card is
     * present.
     */
    final void startActivation() {
        Intent intent = new Intent(getActivity(), ActiveActivity.class);
        intent.putExtra("NEXT_STEP", 1);
        startActivity(intent);
    }

    /**
     * Tears down scanning mode. stopped is set first, so requests or fetched cards that arrive
     * during teardown are ignored by processNextRequest and handleMessage. The timer and reader
     * are nulled so the next startSearchTimer and startExchange create fresh ones. scanState goes
     * back to 0, which re-enables the idle menu and back handling. The method reads getView, so it
     * needs the fragment's view to exist.
     */
    final void stopExchange() {
        stopped = true;
        friendsBarShown = false;
        handler.removeCallbacks(hideFriendsBarTask);
        vibrate2();
        new ApiSyncThread(this).start();
        floatProgressBar.setVisibility(View.GONE);
        startCardLoad();
        scanState = 0;
        if(friendsBar != null) {
            friendsBar.setVisibility(View.GONE);
        }

        stopButton.setVisibility(View.GONE);
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        if (cardContainer.getVisibility() != View.VISIBLE) {
            cardContainer.setVisibility(View.VISIBLE);
        }

        cardContainer.scrollToTop();
        if (buttonLayout != null) {
            buttonLayout.setVisibility(View.GONE);
        }
        incomingCardHint.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(getActivity().getApplication(),
                R.anim.float_dialog_push_down_in);
        animation.setDuration(250);
        topBar.setAnimation(animation);
        topBar.setVisibility(View.VISIBLE);
        ((TTContactActivity) getActivity()).showTabBar();
        if (exCardView != null) {
            exCardView.setVisibility(View.GONE);
            exCardView.setEnabled(false);
        }

        locationTextContainer.setVisibility(View.GONE);
        infoText.setVisibility(View.GONE);
        View rootView = getView();
        ImageView progressView = (ImageView) rootView.findViewById(R.id.progress_searching);
        progressView.setVisibility(View.GONE);
        if (nfcReader != null) {
            nfcReader.quit();
            nfcReader = null;
        }
    }

    /**
     * The tag "3" matches the dialog shown by checkActivation, because showDialog uses the dialog
     * id as its tag. Any exception during lookup or dismissal is swallowed, so calling this when
     * no such dialog exists does nothing.
     */
    static void dismissActivationDialog(CardFlickFragment fragment) {
        try {
            DialogFragment dialog = (DialogFragment) fragment.getFragmentManager().findFragmentByTag(String.valueOf(3));
            if (dialog != null && !dialog.isDetached()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            // the dialog may already be gone
        }
    }

    /**
     * Opens or closes the slide-in right menu. The first call inflates the ViewStub and wires it
     * up. A stub can be inflated only once, so later calls reuse rightMenu. The stored counts are
     * shown until CardSyncTask, started on each opening, produces new ones. Slide-in and slide-out
     * animations last 200 ms, and the more button's background is swapped to match the direction.
     */
    final void toggleRightMenu() {
        Button moreBtn;
        int savedStatus;
        int savedInc;
        if(rightMenu == null) {
            topBar.invalidate();
            rightMenu = ((ViewStub)getView().findViewById(R.id.right_menu)).inflate();
            rightMenu.setClickable(true);
            topBar.invalidate();
            // All four menu buttons share one ActionButtonClickListener, which tells them apart by
            // view.
            int[] ids = {R.id.btn_theme, R.id.btn_edit, R.id.btn_own_my_card, R.id.btn_view_my_card};
            View.OnClickListener listener = new ActionButtonClickListener(this);
            int index = 0;
            int count = ids.length;
            while(index < count) {
                View button = rightMenu.findViewById(ids[index]);
                button.setOnClickListener(listener);
                ++index;
            }

            holdCardCountView = (TextView)rightMenu.findViewById(R.id.count_own_me);
            viewUpdateCountView = (TextView)rightMenu.findViewById(R.id.count_view_me);
            SharedPreferences settings = getActivity().getSharedPreferences("tt_settings", Context.MODE_PRIVATE);
            savedStatus = settings.getInt("hold_card_count", 0);
            savedInc = settings.getInt("view_update_count", 0);
            holdCardCountView.setText(String.valueOf(savedStatus));
            viewUpdateCountView.setText(String.valueOf(savedInc));
        }

        moreBtn = ((Button)getView().findViewById(R.id.more_btn));
        if(!rightMenuShown) {
            topBar.invalidate();
            rightMenu.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.makeInAnimation(getActivity(), false);
            anim.setDuration(200);
            rightMenu.startAnimation(anim);
            rightMenuShown = true;
            topBar.invalidate();

            moreBtn.setBackgroundResource(R.drawable.selector_btn_title_more);
            new CardSyncTask(this).execute();
        }
        else {
            topBar.invalidate();
            rightMenu.setVisibility(View.GONE);
            Animation outAnimation = AnimationUtils.makeOutAnimation(getActivity(), true);
            outAnimation.setDuration(200);
            rightMenu.startAnimation(outAnimation);
            rightMenuShown = false;
            moreBtn.setBackgroundResource(R.drawable.selector_btn_title_more_reverse);
            topBar.invalidate();
        }
    }

    /**
     * Returns null when no user_id has been saved. openEditCard and openCreateCard treat null as
     * no account and show the account dialog instead.
     */
    private String getUserId() {
        return getActivity().getSharedPreferences("tt_settings", Context.MODE_PRIVATE).getString("user_id", null);
    }

    /**
     * Request code 1 makes onActivityResult reload the card when the editor returns RESULT_OK.
     */
    final void openEditCard() {
        if (getUserId() == null) {
            this.showDialog(DIALOG_OWN_CARD);
        } else {
            startActivityForResult(new Intent(getActivity(), CardEditActivity.class), 1);
            getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.hold);
        }
    }

    /**
     * Request code 0 makes onActivityResult reload the card when the theme screen returns
     * RESULT_OK. Without a card file, dialog 0 is shown instead.
     */
    final void openThemeCard() {
        if(!this.hasCardFile()) {
            this.showDialog(0);
            return;
        }
        Intent intent = new Intent(getActivity(), CardThemeActivity.class);
        intent.putExtra("card_summary", cardData);
        this.startActivityForResult(intent, 0);
        getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.hold);
    }

    /**
     * Gives a 30 ms vibration as feedback when an exchange starts or stops.
     */
    final void vibrate2() {
        ((Vibrator)getActivity().getSystemService("vibrator")).vibrate(30);
    }

    /**
     * Restores the scanning layout: friends bar, stop button, card container and location text. It
     * runs when the request queue is empty or an incoming card has been dealt with. One fade-in
     * Animation object is shared by all four views, so they fade together.
     */
    private void showIdleViews() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
        friendsBar.setAnimation(animation);
        stopButton.setAnimation(animation);
        cardContainer.setAnimation(animation);
        friendsBar.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.VISIBLE);
        cardContainer.setVisibility(View.VISIBLE);
        locationTextContainer.setAnimation(animation);
        locationTextContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Reads all of card_file into a byte buffer sized from available() and parses it as JSON into
     * cardData. A missing file is only logged. A read or parse failure keeps the previous
     * cardData.
     */
    static void loadCardFromFile(CardFlickFragment fragment) {
        if (!new File(fragment.getActivity().getFilesDir(), "card_file").exists()) {
            AppLog.verbose("card file not exist");
        } else {
            try {
                InputStream stream = fragment.getActivity().openFileInput("card_file");
                byte[] buffer = new byte[stream.available()];
                stream.read(buffer);
                stream.close();
                String json = new String(buffer);
                fragment.cardData = CardInfo.fromJson(new JSONObject(json));
            } catch (IOException | JSONException e) {
                // an unreadable card file leaves the current card in place
            }
        }
    }

    // process next request
    final void processNextRequest() {
        if(!stopped){
            ExchangeRequestData exRequestData = (ExchangeRequestData)pendingCards.peek();
            if(exRequestData != null) {
                exchangeId = exRequestData.invitationId;
                synchronized (lock) {
                    if(!exchangeBusy) {
                        exchangeBusy = true;
                        pendingCards.poll();
                        nfcReader.requestCard(exRequestData.cardId);
                    }
                }
            }
            else {
                showIdleViews();
            }
        }
    }

    /**
     * The flag is cleared inside the lock, but processNextRequest is called after the lock is
     * released. processNextRequest takes the same lock itself, so the next queued request can
     * start straight away.
     */
    private void resetExchangeLock() {
        synchronized (lock) {
            this.exchangeBusy = false;
        }
        this.processNextRequest();
    }

    /**
     * Inflates the create-card stub only if the fragment still has a view. The stub can be
     * inflated just once.
     */
    static void inflateCreateCardView(CardFlickFragment fragment) {
        View view = fragment.getView();
        if (view != null) {
            fragment.createCardView = ((ViewStub) view.findViewById(R.id.create_card)).inflate();
        }
    }

    static void markCardChanged(CardFlickFragment fragment) {
        fragment.cardChanged = true;
    }

    /**
     * commit writes the two counts synchronously before the views are updated. holdCardCountView
     * and viewUpdateCountView must already exist, which is only true after the right menu has been
     * inflated.
     */
    static void saveCounts(CardFlickFragment fragment, int holdCardCount, int viewUpdateCount) {
        SharedPreferences.Editor editor = fragment.getActivity().getSharedPreferences("tt_settings", Context.MODE_PRIVATE).edit();
        editor.putInt("hold_card_count", holdCardCount);
        editor.putInt("view_update_count", viewUpdateCount);
        editor.commit();
        fragment.holdCardCountView.setText(String.valueOf(holdCardCount));
        fragment.viewUpdateCountView.setText(String.valueOf(viewUpdateCount));
    }

    /**
     * Static entry point used by this fragment's helper classes; it delegates to hasContactRecord.
     */
    static boolean isContactSaved(CardFlickFragment fragment, String userId) {
        return fragment.hasContactRecord(userId);
    }

    /**
     * Looks for Data rows with the contact_profile MIME type, DATA7 equal to userId and a
     * CONTACT_ID other than '0'. Any matching row returns true. The cursor is closed in finally
     * even if counting fails.
     */
    boolean hasContactRecord(String userId) {
        boolean isContact = false;
        Cursor contactCursor = null;
        try {
            contactCursor = getActivity().getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI, new String[] { ContactsContract.Data._ID,
                            ContactsContract.Data.CONTACT_ID },
                    "(("+ ContactsContract.Data.MIMETYPE + "='vnd.android.cursor.item/contact_profile') AND ("
                            + ContactsContract.Data.DATA7 + "=?) AND ("
                            + ContactsContract.Data.CONTACT_ID + "!='0'))",
                    new String[] { String.valueOf(userId) }, null);
            isContact = contactCursor.getCount() != 0;
        } finally {
            if (contactCursor != null) {
                contactCursor.close();
            }
        }

        return isContact;
    }

    /**
     * The id goes into the arguments as DIALOG_ID and also becomes the fragment tag. That tag is
     * how dismissActivationDialog finds dialog 3 later.
     */
    private void showDialog(int id) {
        ContactDialogFragment2 dialogFragment = new ContactDialogFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt("DIALOG_ID", id);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getFragmentManager(), String.valueOf(id));
    }

    /**
     * type comes from onClick: 1 for accept, which only receives the peer card, and 2 for
     * exchange, which sends and receives. Contact syncing runs on a new plain thread with that
     * type. Exchange logs both send and receive events, while accept logs only receive. Afterwards
     * the scanning views come back and resetExchangeLock pulls the next request.
     */
    private void onExchangeDone(int type) {
        collapseActivityUi();
        new Thread(new ContactSyncRunnable(this, type)).start();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_out);
        animation.setDuration(1000);
        exCardView.setAnimation(animation);
        if(type == 1) {
            // peerCard must already be set by handleMessage; its displayName fills the format
            // placeholder.
            Toast.makeText(getActivity(), String.format(getString(R.string.add_card_success), peerCard.displayName), Toast.LENGTH_SHORT).show();
            app.getHelper(getActivity()).logEvent("user_receive_card", "");
        }
        else {
            Toast.makeText(getActivity(), String.format(getString(R.string.exchange_card_success), peerCard.displayName), Toast.LENGTH_SHORT).show();
            app.getHelper(getActivity()).logEvent("user_send_card", "");
            app.getHelper(getActivity()).logEvent("user_receive_card", "");
        }

        showIdleViews();
        resetExchangeLock();
        exCardView.setVisibility(View.GONE);
    }

    /**
     * Enters scanning mode, but only when a card file exists; otherwise dialog 0 is shown. Each
     * start gets a new reader thread and an emptied queue, and exchangeBusy and exchangeId are
     * reset. The friends bar is inflated on first use and given friendsBarListener. It drops in
     * over 1000 ms, and hideFriendsBarTask is scheduled 60000 ms later.
     */
    static void startExchange(CardFlickFragment fragment) {
        if (!fragment.hasCardFile()) {
            fragment.showDialog(0);
        } else {
            fragment.nfcReader = new FlickHandlerThread(fragment.getActivity().getApplicationContext(), fragment.handler);
            fragment.nfcReader.start();
            fragment.scanState = 1;
            fragment.stopped = false;
            fragment.sendPending = false;
            if (fragment.friendsBarLayout != null) {
                fragment.friendsBarLayout.clearItems();
            }
            if (fragment.pendingCards == null) {
                fragment.pendingCards = new LinkedList<>();
            } else {
                fragment.pendingCards.clear();
            }
            fragment.exchangeId = null;
            fragment.exchangeBusy = false;
            if (fragment.exCardView != null) {
                fragment.exCardView.setVisibility(View.GONE);
                fragment.exCardView.setEnabled(false);
            }
            if (fragment.buttonLayout != null) {
                fragment.buttonLayout.setVisibility(View.GONE);
            }
            fragment.vibrate2();
            ((TTContactActivity) fragment.getActivity()).hideTabBar();
            Animation animation = AnimationUtils.loadAnimation(fragment.getActivity().getApplication(),
                    R.anim.nfc_topbar_up_out);
            fragment.topBar.setAnimation(animation);
            fragment.topBar.setVisibility(View.GONE);
            Runnable endTask = fragment.animEndTask;
            AppLog.verbose("show friend bar");
            Animation barAnimation = AnimationUtils.loadAnimation(fragment.getActivity().getApplicationContext(),
                    R.anim.float_dialog_push_down_in);
            if (endTask != null) {
                barAnimation.setAnimationListener(new VisibleAfterAnimationListener(fragment, endTask));
            }
            barAnimation.setDuration(1000L);
            // Inflating only when friendsBar is null keeps the single-use ViewStub from being
            // inflated twice on later exchanges.
            if (fragment.friendsBar == null) {
                fragment.friendsBar = ((ViewStub) fragment.getView().findViewById(R.id.friends_bar)).inflate();
                fragment.friendsBarLayout = (FriendsBarLayout) fragment.friendsBar.findViewById(R.id.friends_container);
                fragment.friendsBarLayout.listener = fragment.friendsBarListener;
            }
            fragment.friendsBar.setAnimation(barAnimation);
            fragment.friendsBar.setVisibility(View.VISIBLE);
            fragment.friendsBarShown = true;
            fragment.handler.postDelayed(fragment.hideFriendsBarTask, 60000L);
        }
    }

    /**
     * Slides the floating progress bar in with the drop-down animation and makes it visible.
     */
    static void showFloatProgress(CardFlickFragment fragment) {
        Animation animation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.float_dialog_push_down_in);
        fragment.floatProgressBar.setAnimation(animation);
        fragment.floatProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing while a timer already exists, so repeated calls never stack timers. Otherwise
     * it starts the searching animation and schedules RefreshTimerTask at once and then every 5000
     * ms. java.util.Timer runs that task on its own background thread, not the UI thread.
     */
    static void startSearchTimer(CardFlickFragment fragment) {
        if (fragment.refreshTimer == null) {
            ImageView progressView = (ImageView) fragment.getView().findViewById(R.id.progress_searching);
            progressView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) progressView.getDrawable()).start();
            fragment.refreshTimer = new Timer();
            RefreshTimerTask task = new RefreshTimerTask(fragment);
            fragment.refreshTimer.schedule(task, 0L, 5000L);
        }
    }

    // returns the duration of the hide animation
    static long hideFloatProgress(CardFlickFragment fragment) {
        Animation animation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.float_dialog_push_up_out);
        fragment.floatProgressBar.setAnimation(animation);
        fragment.floatProgressBar.setVisibility(View.GONE);
        return animation.getDuration();
    }

    /**
     * setHasOptionsMenu is needed for onCreateOptionsMenu and onOptionsItemSelected to be called.
     * The application is cast to ContactApp, whose reloadPending flag onResume reads.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        validScrollOffset = getResources().getDimensionPixelSize(R.dimen.valid_scroll_offset);
        webScale = getString(R.string.web_scale);
        setHasOptionsMenu(true);
        app = (ContactApp) getActivity().getApplication();
    }

    /**
     * Both request codes 0 (theme) and 1 (edit) reload the card, but only on RESULT_OK. Cancelled
     * results and other codes are ignored.
     */
    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        if(resultCode == Activity.RESULT_OK) {
            switch(requestCode) {
                case 0:
                case 1: {
                    reloadCard();
                    break;
                }
            }
        }
    }

    /**
     * Caches the views used across modes and attaches touchListener to the card container. It then
     * sets the status image drawable's level from the stored "status" preference, which is 0 if
     * none is stored.
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.activity_card_flick, container, false);
        cardContainer = ((CardContainer)inflate.findViewById(R.id.view));
        stopButton = (Button)inflate.findViewById(R.id.btn_stop);
        floatProgressBar = inflate.findViewById(R.id.float_progress_bar);
        floatText = (TextView)floatProgressBar.findViewById(R.id.float_text);
        topBar = inflate.findViewById(R.id.top_bar);
        cardContainer.setOnTouchListener(touchListener);
        hintText = (TextView)inflate.findViewById(R.id.hint_text);
        locationText = (TextView)inflate.findViewById(R.id.location_text);
        locationTextContainer = (ViewGroup)inflate.findViewById(R.id.location_text_container);
        incomingCardHint = (TextView)inflate.findViewById(R.id.incoming_card_hint);
        infoText = (TextView)inflate.findViewById(R.id.info_text);
        
        int status = getActivity().getSharedPreferences("tt_settings", Context.MODE_PRIVATE).getInt("status", 0);
        ((ImageView)inflate.findViewById(R.id.image_status)).getDrawable().setLevel(status);

        return inflate;
    }

    /**
     * Runs only if a view still exists. It starts one more card load, releases the views under the
     * root layout and asks for garbage collection.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if(getView() != null) {
            this.startCardLoad();
            ViewUtils.releaseViews(getView().findViewById(R.id.card_flick_layout));
            System.gc();
        }
    }

    /**
     * The decision buttons all hide the button bar and hint first. Exchange and accept then go
     * through onExchangeDone. Reject only animates the card away and frees the lock, so no contact
     * sync runs and no event is logged.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_stop: {
                stopExchange();
                break;
            }

            case R.id.btn_create_card: {
                openCreateCard();
                break;
            }

            case R.id.image_status: {
                if (rightMenuShown){
                    toggleRightMenu();
                } else if (scanState == STATE_IDLE) {
                    performPopWindow(v);
                }
                break;
            }

            case R.id.more_btn: {
                // avoid tap right menu buttons and show right menu in the same time
                if (scanState == STATE_IDLE) {
                    toggleRightMenu();
                }
                break;
            }

            // The exchange popup is built on first use and reused. It shows at the top centre,
            // offset down by a quarter of window_size; for example, a 400 px window gives a 100 px
            // offset.
            case R.id.menu_btn: {
                if (rightMenuShown) {
                    toggleRightMenu();
                }
                else if (scanState == STATE_IDLE) {
                    Resources res = getResources();
                    int height = res.getDimensionPixelOffset(R.dimen.window_size);
                    if (exchangePopup == null) {
                        FragmentActivity activity = getActivity();
                        LayoutInflater inflater = activity.getLayoutInflater();
                        View contentView = inflater.inflate(R.layout.exchange_pad, 
                        		(ViewGroup) getView().findViewById(R.id.card_flick_layout), false);
                        
                        // width = height = window size
                        int width = res.getDimensionPixelOffset(R.dimen.window_size);
                        // Width and height both come from window_size, so the popup is square.
                        exchangePopup = new MenuPopupWindow(contentView, height, width);
                        exchangePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        exchangePopup.setOutsideTouchable(true);
                        ActionMenu menu = exchangePopup.getMenu();
                        menu.setLbsListener(this);
                        menu.setQrListener(this);
                        menu.setSmsListener(this);
                        exchangePopupMenu = menu;
                    }
                    
                    exchangePopup.showAtLocation((View) getView().findViewById(R.id.card_flick_layout),
                                                    Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, height/4);
                    exchangePopupMenu.showMenu();
                }
                break;
            }

            // The SMS text is built from cardData, and card_id falls back to "" when none is
            // stored.
            case R.id.btn_sms: {
                if (!hasCardFile()) {
                    exchangePopup.dismissPopup();
                    showDialog(DIALOG_CARD_THEME);
                    return;
                }
                
                Intent intent = new Intent(getActivity(), SmsSendActivity.class);
                SharedPreferences settings = getActivity().getSharedPreferences("tt_settings", Context.MODE_PRIVATE);
                String cardId = settings.getString("card_id", "");
                SmsContentBuilder builder = new SmsContentBuilder(getActivity());
                String smsContent = builder.buildCardText(cardData);
                intent.putExtra("sms_content", smsContent);
                intent.putExtra("sms_card_id", cardId);
                startActivity(intent);
                
                exchangePopup.dismissPopup();
                break;
            }

            case R.id.btn_lbs: {
                if (!hasCardFile()) {
                    showDialog(DIALOG_CARD_THEME);
                    exchangePopup.dismissPopup();
                    return;
                }
                
                // The container is scrolled to its last card first, and DelayedRefresher runs 300
                // ms later.
                cardContainer.scrollToLastCard();
                handler.postDelayed(new DelayedRefresher(this), 300L);
                exchangePopup.dismissPopup();
                break;
            }

            case R.id.btn_qr: {
                if (!hasCardFile()) {
                    showDialog(DIALOG_CARD_THEME);
                    exchangePopup.dismissPopup();
                    return;
                }
                
                Intent intent = new Intent(getActivity(), QRActivity.class);
                intent.putExtra("card_info", cardData);
                startActivity(intent);
                exchangePopup.dismissPopup();
                break;
            }

            case R.id.btn_exchange: {
                buttonLayout.setVisibility(View.GONE);
                incomingCardHint.setVisibility(View.GONE);
                onExchangeDone(2);
                break;
            }

            case R.id.btn_accept: {
                buttonLayout.setVisibility(View.GONE);
                incomingCardHint.setVisibility(View.GONE);
                onExchangeDone(1);
                break;
            }

            case R.id.btn_reject: {
                buttonLayout.setVisibility(View.GONE);
                incomingCardHint.setVisibility(View.GONE);
                Animation anim = AnimationUtils.loadAnimation(
                        getActivity(), R.anim.float_dialog_push_up_out);
                anim.setDuration(500);
                exCardView.setAnimation(anim);
                exCardView.setVisibility(View.GONE);
                showIdleViews();
                resetExchangeLock();
                break;
            }

            default:
                break;
        }
    }

    /**
     * The sort popup is built and given its adapter and click listener on first use. Later calls
     * reuse it, each call toggling between dismiss and a drop-down below v shifted by
     * status_popup_menu_offset. It is focusable and touchable outside, with a transparent
     * background.
     */
    public void performPopWindow(View v) {
        if (sortPopup == null) {
            FragmentActivity activity = getActivity();
            View contentView = LayoutInflater.from(activity).inflate(
                    R.layout.popup_sort_menu,
                    (ViewGroup) getView().findViewById(R.id.card_flick_layout), false);

            ListView listView = (ListView) contentView.findViewById(R.id.list);
            listView.setAdapter(new SortPopupAdapter(this));
            listView.setOnItemClickListener(new StatusItemClickListener(this, activity));

            contentView.measure(View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
            Resources res = getResources();
            int width = res.getDimensionPixelSize(R.dimen.status_popup_menu_width);
            int height = res.getDimensionPixelSize(R.dimen.status_popup_menu_height);
            sortPopup = new PopupWindow(contentView, width, height, true);
            sortPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            sortPopup.setOutsideTouchable(true);
        }

        if (sortPopup.isShowing()) {
            sortPopup.dismiss();
        } else {
            int xOffset = getResources().getDimensionPixelSize(R.dimen.status_popup_menu_offset);
            sortPopup.showAsDropDown(v, xOffset, 0);
        }
    }

    /**
     * Creates the API client and gesture detector here, once the host activity is attached.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        apiClient = new TtContactApi(getActivity().getApplicationContext());
        gestureDetector = new GestureDetector(getActivity(), gestureListener);
    }

    /**
     * Steps run in order: with no network, only a toast is shown. With no SIM card, a toast is
     * shown and manual activation opens. Otherwise dialog 3 is shown and login starts with a
     * CardActivationCallback holding the same ActivationManager.
     */
    public final void checkActivation() {
    	
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.phone_verify_networkfailed,
            		Toast.LENGTH_SHORT).show();
            return;
        }

        if (!NetworkUtils.hasSimCard(getActivity())) {
            Toast.makeText(getActivity(), R.string.regist_no_sim_needs_manual,
            		Toast.LENGTH_SHORT).show();
            startActivation();
            return;
        }
        
        this.showDialog(3);
        ActivationManager activationManager = ActivationManager.create(getActivity());
        activationManager.startLogin(new CardActivationCallback(this, activationManager), true);
    }

    /**
     * The messaging session is looked up again on every resume; card_id or xmpp_token are null
     * when they have not been saved. Reload rules: the first resume always reloads. Later resumes
     * with cardChanged false reload whenever card_file exists. With cardChanged true, a reload
     * happens only when the application's reloadPending is set, and that flag is then cleared.
     */
    @Override
    public final void onResume() {
        super.onResume();
        SharedPreferences settings = getActivity().getApplicationContext().getSharedPreferences("tt_settings", Context.MODE_PRIVATE);
        xmppSession = XmppConnectionManager.getInstance(settings.getString("card_id", null),
        													settings.getString("xmpp_token", null));
        xmppSession.setListener(xmppListener);
        if (firstResume) {
            reloadCard();
            firstResume = false;
        }
        else if (!cardChanged) {
            FragmentActivity activity = getActivity();
            File file = new File(activity.getFilesDir(), "card_file");
            if (file.exists()) {
                reloadCard();
            }
        }
        else {
            if (app.reloadPending) {
                reloadCard();
                app.reloadPending = false;
            }
        }
    }

    /**
     * Cancelling and nulling the timer stops the periodic search. Only startSearchTimer starts it
     * again.
     */
    @Override
    public final void onStop() {
        AppLog.info("onStop");
        super.onStop();
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.card_flick_menu, menu);
    }

    /**
     * Both items open their screen, and the super result is still returned in every case.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.menu_edit_card: {
                openEditCard();
                break;
            }
            case R.id.menu_choose_theme: {
                openThemeCard();
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true when the key is consumed. The menu key is swallowed while scanning. Back closes
     * an open right menu; while idle it is left to the activity. While scanning it needs two
     * presses within 2000 ms. Example: a press at 10000 ms shows the toast; a press at 11500 ms is
     * 1500 ms later and stops the exchange. A press at 12500 ms instead would show the toast again
     * and restart the window.
     */
    public final boolean onKeyDown(final int keyCode) {
        boolean handled = true;
        if(keyCode == KeyEvent.KEYCODE_MENU && scanState != STATE_IDLE) {
            return true;
        }

        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(rightMenuShown) {
                toggleRightMenu();
            }
            else if(scanState == STATE_IDLE) {
                handled = false;
            }
            else {
                long now = System.currentTimeMillis();
                if(scanState == STATE_IDLE || (now - lastBackPressTime >= 2000)) {
                    lastBackPressTime = now;
                    Toast.makeText(getActivity(), getString(R.string.on_back_to_exit_nfc), Toast.LENGTH_SHORT).show();
                }
                else {
                    stopExchange();
                }
            }
        }
        else {
            handled = false;
        }
        
        return handled;
    }

    /**
     * what 0 carries the fetched CardInfo, and what 1 only frees the exchange lock. Every message
     * returns true, so it counts as handled.
     */
    @Override
    public boolean handleMessage(final Message msg) {
        if (msg.what == 0) {
            CardInfo cardData = (CardInfo) msg.obj;

            /**
             * render card
             */
            AppLog.debug("start render card!");
            peerCard = cardData;
            CardProperty cardProperty = CardProperty
                    .fromCardDataSummary(cardData);
            // If the theme background asset cannot be opened, drawable stays null and the card is
            // drawn without it.
            BitmapDrawable drawable = null;
            try {
                InputStream inputStream = getActivity().getAssets().open(
                        "theme/" + cardProperty.themeId + "/background.jpg");
                Bitmap background = BitmapFactory.decodeStream(inputStream);
                drawable = new BitmapDrawable(background);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // load the portrait from file if the card has one
            if (!TextUtils.isEmpty(cardData.portraitId)) {
                File filesDir = getActivity().getFilesDir();
                String portraitPath = new File(filesDir, CardFileNames.portraitFileName(cardData.portraitId))
                        .getAbsolutePath();
                cardProperty.portrait = BitmapFactory.decodeFile(portraitPath);
            }
            
            // The incoming-card view comes from a single-use ViewStub, so it is inflated once and
            // reused.
            if (exCardView == null) {
                exCardView = ((ViewStub) getView().findViewById(R.id.ex_card)).inflate();
            }
            
            NativeCard card = (NativeCard) exCardView.findViewById(R.id.card);
            NativeTheme theme = ThemeLoader.load(getActivity(), cardProperty.themeId);

            card.setCardProperty(cardProperty);
            card.setTheme(theme);
            card.setBackgroundDrawable(drawable);
            card.invalidate();
            AppLog.debug("display incoming card");
            // The card is rendered even after stopExchange, but the screen does not switch to it.
            if (stopped) {
                return true;
            }

            // INVISIBLE rather than GONE keeps the scanning views' layout space while the incoming
            // card covers them. showIdleViews makes them visible again.
            floatProgressBar.setVisibility(View.INVISIBLE);
            friendsBar.setVisibility(View.INVISIBLE);
            stopButton.setVisibility(View.INVISIBLE);
            cardContainer.setVisibility(View.INVISIBLE);
            locationTextContainer.setVisibility(View.INVISIBLE);

            Animation animation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.float_dialog_push_down_in);
            Animation animation2 = AnimationUtils.loadAnimation(getActivity(),
                    android.R.anim.fade_in);
            
            if (buttonLayout == null) {
                buttonLayout = (ViewGroup) ((ViewStub) getView().findViewById(R.id.btn_layout))
                        .inflate();
            }

            buttonLayout.setAnimation(animation2);
            buttonLayout.setVisibility(View.VISIBLE);
            String hint = String.format(getString(R.string.received_an_card_from),
                    new Object[] { peerCard.displayName });
            incomingCardHint.setText(hint);
            incomingCardHint.setVisibility(View.VISIBLE);
            exCardView.setAnimation(animation);
            exCardView.setVisibility(View.VISIBLE);
        } else if (msg.what == 1) {
            // the card could not be fetched: free the lock for the next queued request
            resetExchangeLock();
        }

        return true;
    }

    /**
     * Calls setKeyboardShown on the host activity, which must be a TTContactActivity;
     * onExchangeDone calls this first.
     */
    public final void collapseActivityUi() {
        ((TTContactActivity)getActivity()).setKeyboardShown();
    }

    /**
     * Like openEditCard it needs a stored user id, but it does not wait for a result, so
     * onActivityResult does not reload the card afterwards.
     */
    public final void openCreateCard() {
        if(getUserId() == null) {
            showDialog(CardFlickFragment.DIALOG_OWN_CARD);
        } else {
            startActivity(new Intent(getActivity(), CreateCardActivity.class));
            getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.hold);
        }
    }
}
