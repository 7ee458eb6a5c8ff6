/*
 * Main tabbed screen. A RadioGroup drives a TabHost with four fragment tabs: dialer, contacts,
 * card flick and settings. Clicks and key presses go to the fragment of the current tab. On
 * create, it copies a bundled database from assets to internal storage once and starts an update
 * check at most once per calendar day on a new thread. It sends the user to RegistSplashActivity
 * when first_run.debug is true or missing. The static helpers take the activity as a parameter so
 * the listeners and runnables in this package can call them, and they share currentTabIndex,
 * tabSwitchedAway and the keyboard state.
 */
package com.quararex.ttcontact.staging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.content.res.AssetManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.ContactApp;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.RegistSplashActivity;
import com.quararex.ttcontact.api.ResponseChecks;
import com.quararex.ttcontact.api.TtContactApi;
import com.quararex.ttcontact.api.response.VersionResponse;
import com.quararex.ttcontact.service.WatchdogAlarmService;
import com.quararex.ttcontact.service.WatchdogScheduler;
import com.quararex.ttcontact.utils.ViewUtils;
import com.quararex.ttcontact.widget.CenterDrawableRadioButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TTContactActivity extends FragmentActivity {

    /**
     * Each tab index moves the indicator image by a quarter of the parent's width.
     */
    private static float slideFactor = 0.25f;
    TabHost tabHost;
    private FragmentTabChangeListener tabManager;
    int currentTabIndex = 0;
    ImageView animImage;
    private StateCallback keyboardListener;
    private boolean keyboardShown = false;
    boolean tabSwitchedAway;
    /**
     * Created with the activity on the main thread, so runnables posted here from the update
     * thread run on the UI thread.
     */
    Handler handler = new Handler();
    String updateInfo;
    int updateVersion;

    private BroadcastReceiver inviteReceiver = new InviteReceiver(this);

    /**
     * Builds a horizontal slide from tab from to tab to. For example, going from 1 to 3 moves from
     * 0.25 to 0.75 of the parent width in 170 ms. fillAfter keeps the image at its end position
     * once the animation is over.
     */
    public static Animation buildSlideAnimation(int from, int to) {
        Animation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,
                slideFactor * from, TranslateAnimation.RELATIVE_TO_PARENT, slideFactor * to, 0, 0,
                0, 0);
        anim.setFillAfter(true);
        anim.setDuration(170);
        return anim;
    }

    /**
     * Stores the version just offered so checkForUpdate does not offer it again. commit writes the
     * value before returning.
     */
    static void markUpdateNotified(TTContactActivity activity) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("tt_settings",
                Context.MODE_PRIVATE).edit();
        editor.putInt("update_version_notified", activity.updateVersion);
        editor.commit();
    }

    /**
     * Any exception from refreshing the application helper is discarded, so callers never see it.
     */
    static void refreshSession(TTContactActivity activity) {
        try {
            ((ContactApp) activity.getApplication()).getHelper(activity).refresh();
        } catch (Exception e) {
        }
    }

    /**
     * Asks the update API about the installed versionCode. When the response carries a version
     * that was not already offered, it saves the version and detail and posts UpdateNotifyRunnable
     * to the main-thread handler.
     */
    static void checkForUpdate(TTContactActivity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("tt_settings", Context.MODE_PRIVATE);
        TtContactApi client = new TtContactApi(activity.getApplicationContext());
        PackageInfo packageInfo;
        try {
            // If the app's own package cannot be found, no check is made.
            packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        if (packageInfo != null) {
            VersionResponse update = client.checkUpdate(packageInfo.versionCode);
            if (!ResponseChecks.isFailure(update) && update.hasVersion()) {
                activity.updateVersion = update.version;
                activity.updateInfo = update.detail;
                // The default -1 means nothing was marked yet, so any reported version leads to
                // the notice. A stored value equal to the reported version suppresses it.
                if (prefs.getInt("update_version_notified", -1) != activity.updateVersion) {
                    activity.handler.post(new UpdateNotifyRunnable(activity));
                }
            }
        }
    }

    static void showUpdateDialog(TTContactActivity activity) {
        // Showing is skipped when the activity is finishing, since the posted runnable can arrive
        // after the user has left.
        if (!activity.isFinishing()) {
            new UpdateDialogFragment(activity).show(activity.getSupportFragmentManager(),
                    UpdateDialogFragment.class.getName());
        }
    }

    static void showContactsIntro(TTContactActivity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("tt_settings", Context.MODE_PRIVATE);
        // The overlay keeps appearing until IntroDismissListener writes intro0 as true.
        if (prefs.getBoolean("intro0", false) == false) {
            ImageView imagev = (ImageView) activity.findViewById(R.id.intro_0);
            imagev.setVisibility(View.VISIBLE);
            imagev.setOnClickListener(new IntroDismissListener(activity, prefs));
        }
    }

    public final void setKeyboardShown() {
        keyboardShown = true;
    }

    /**
     * visible is a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public final void setNewFlagVisible(int visible) {
        View v = findViewById(R.id.flag_new);
        v.setVisibility(visible);
        v.invalidate();
    }

    /**
     * Only one listener is held; setting a new one replaces the old one.
     */
    public final void setKeyboardListener(StateCallback listener) {
        keyboardListener = listener;
    }

    public final void clearKeyboardShown() {
        keyboardShown = false;
    }

    public final boolean isKeyboardShown() {
        return keyboardShown;
    }

    /**
     * Shows the second intro overlay once, until IntroDismissListener2 records it.
     */
    public final void showIntro2Hint() {
        SharedPreferences prefs = getSharedPreferences("tt_settings", Context.MODE_PRIVATE);
        if (prefs.getBoolean("intro2", false) == false) {
            ImageView imagev = (ImageView) findViewById(R.id.intro_2);
            imagev.setVisibility(View.VISIBLE);
            imagev.setOnClickListener(new IntroDismissListener2(this, prefs));
        }
    }

    /**
     * The tab_dialer button's tag records the keyboard state. This method sets it to false with
     * icon level 1, and showKeyboard sets it to true with level 0.
     */
    public final void dismissKeyboard(View View) {
        if (View == null)
            View = findViewById(R.id.tab_dialer); // fall back to the dialer tab button
        View.setTag(false);
        ((CenterDrawableRadioButton) View).setIconLevel(1);
        if (keyboardListener != null) {
            keyboardListener.onSecondaryAction();
        }
    }

    /**
     * Disabling the radio group makes TabChangeListener put the check back instead of switching
     * tabs.
     */
    public final void hideTabBar() {
        RadioGroup tabgroup = (RadioGroup) findViewById(R.id.tab_radio_btn);
        if (tabgroup != null) {
            tabgroup.setEnabled(false);
        }
        // The tab bar container plays the slide-down animation as it is hidden.
        View v = findViewById(R.id.tab_widget_container);
        if (v != null) {
            v.setAnimation(AnimationUtils.loadAnimation(this, R.anim.nfc_tabbar_down_out));
            v.setVisibility(View.GONE);
        }
    }

    public final void showTabBar() {
        RadioGroup tabgroup = (RadioGroup) findViewById(R.id.tab_radio_btn);
        if (tabgroup != null) {
            // Re-enabling the group lets TabChangeListener switch tabs again.
            tabgroup.setEnabled(true);
            View v = findViewById(R.id.tab_widget_container);
            v.setAnimation(AnimationUtils.loadAnimation(this, R.anim.nfc_tabbar_up_in));
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Forwards a click to the fragment of the current tab, found under its class name as tag.
     * Indexes 0 to 3 follow the order in which the tabs are added in onCreate.
     */
    public void onClick(View View) {
        int index = tabHost.getCurrentTab();
        switch (index) {
            case 0: // Dialer
                DialerFragment fl0 = (DialerFragment) getSupportFragmentManager()
                        .findFragmentByTag(DialerFragment.class.getName());
                fl0.onClick(View);
                break;
            case 1: // Contact
                ContactListFragment fl1 = (ContactListFragment) getSupportFragmentManager().findFragmentByTag(
                        ContactListFragment.class.getName());
                fl1.onClick(View);
                break;
            case 2: // Flick
                CardFlickFragment fl2 = (CardFlickFragment) getSupportFragmentManager().findFragmentByTag(
                        CardFlickFragment.class.getName());
                fl2.onClick(View);
                break;
            case 3: // Setting
                SettingsFragment fl3 = (SettingsFragment) getSupportFragmentManager().findFragmentByTag(
                        SettingsFragment.class.getName());
                fl3.onClick(View);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        AppLog.info("onCreate");
        setContentView(R.layout.activity_main);
        AssetManager am = this.getAssets();
        InputStream in;
        // Copies the bundled mob.db asset into the files directory only when it is not there yet.
        // The bytes go to a .tmp file that is renamed at the end, so an interrupted copy never
        // leaves a partial mob.db that the exists check would accept.
        try {
            in = am.open("mob.db");
            File f = new File(this.getFilesDir(), "mob.db");
            AppLog.debug(f.getAbsoluteFile());
            if (!f.exists()) {
                File tmp = new File(this.getFilesDir(), "mob.db.tmp");
                FileOutputStream fos = new FileOutputStream(tmp);
                // A 100 KB buffer. read returns -1 at end of stream, which ends the loop.
                byte[] b = new byte[100 * 1024];
                int c = 0;
                while ((c = in.read(b)) > 0) {
                    fos.write(b, 0, c);
                }
                fos.close();
                in.close();
                tmp.renameTo(f);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        if (state != null) {
            // Restores the update text that onSaveInstanceState stored.
            updateInfo = state.getString("update_info");
        }
        SharedPreferences prefs = getSharedPreferences("tt_settings", Context.MODE_PRIVATE);
        // The tag holds month and day, so a check starts on the first launch of each new date. The
        // default 00-00 never equals a value formatted as MM_dd.
        String lastTag = prefs.getString("check_update_tag", "00-00");
        String currentTag = DateFormat.format("MM_dd", System.currentTimeMillis()).toString();
        boolean canUpdate = false;
        if (lastTag.equals(currentTag) == false) {
            canUpdate = true;
            // set up current tag
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("check_update_tag", currentTag);
            editor.commit();
        }
        if (canUpdate) {
            AppLog.error("today first run");
            new Thread(new UpdateCheckRunnable(this)).start();
        }

        prefs = getSharedPreferences("tt_settings", Context.MODE_PRIVATE);

        // A true or missing first_run.debug schedules the daily watchdog alarm, opens
        // RegistSplashActivity and finishes this activity, so none of the tab setup below runs.
        boolean isRegisted = prefs.getBoolean("first_run.debug", true);

        if (isRegisted) {
            // set up daily alarm service for watchdog service.
            WatchdogScheduler.scheduleDaily(this);
            Intent regIntent = new Intent(this, RegistSplashActivity.class);
            startActivity(regIntent);
            finish();
        } else {

            int infoCount = prefs.getInt("info_center", 0);

            // A positive info_center count shows the flag for new items.
            if (infoCount > 0) {
                setNewFlagVisible(View.VISIBLE);
            }
            // Receives the local new-invite broadcast. onDestroy unregisters it.
            LocalBroadcastManager.getInstance(this).registerReceiver(inviteReceiver,
                    new IntentFilter("com.quararex.ttcontact.intent_new_invite"));
            Intent i = new Intent(this, WatchdogAlarmService.class);
            i.setAction("SERVICE_GET_INVITATION");
            startService(i);

            tabHost = (TabHost) findViewById(android.R.id.tabhost);
            // setup() must run before any tab is added, because this TabHost is found by id rather
            // than hosted by a TabActivity.
            tabHost.setup();

            tabManager = new FragmentTabChangeListener(this, tabHost);

            // Each tab's tag is its fragment's class name, which every findFragmentByTag lookup in
            // this package relies on. The order sets the indexes 0 to 3.
            tabManager.addTab(tabHost.newTabSpec(DialerFragment.class.getName())
                    .setIndicator("Dialer"), DialerFragment.class);
            tabManager.addTab(tabHost.newTabSpec(ContactListFragment.class.getName())
                    .setIndicator("Contact"), ContactListFragment.class);
            tabManager.addTab(tabHost.newTabSpec(CardFlickFragment.class.getName())
                    .setIndicator("Flick"), CardFlickFragment.class);
            tabManager.addTab(tabHost.newTabSpec(SettingsFragment.class.getName())
                    .setIndicator("setting"), SettingsFragment.class);

            animImage = (ImageView) findViewById(R.id.anim_img);
            // Set up soft keyboard toggle
            final RadioButton keyboardv = (RadioButton) findViewById(R.id.tab_dialer);
            // Tag true: the keyboard starts out shown. showKeyboard and dismissKeyboard flip the
            // tag.
            keyboardv.setTag(true);
            keyboardv.setOnClickListener(new KeyboardToggleListener(this, keyboardv));
            RadioGroup tabgroup = (RadioGroup) findViewById(R.id.tab_radio_btn);
            tabgroup.setOnCheckedChangeListener(new TabChangeListener(this, tabgroup));

            if (state != null) {
                // Reopens the tab that onSaveInstanceState saved.
                tabHost.setCurrentTabByTag(state.getString("tab"));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(inviteReceiver);
        ViewUtils.releaseViews(findViewById(android.R.id.tabhost));
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Offers the key to the current tab's fragment first. A fragment that returns true
        // consumes it; otherwise the default handling runs, such as Back closing the activity. The
        // settings tab is never asked.
        int index = tabHost.getCurrentTab();
        switch (index) {
            case 0: // Dialer
                DialerFragment fl0 = (DialerFragment) getSupportFragmentManager()
                        .findFragmentByTag(DialerFragment.class.getName());
                if (fl0 != null) {
                    if (fl0.handleBackKey(keyCode)) {
                        return true;
                    }
                }
                break;
            case 1: // Contact
                ContactListFragment fl1 = (ContactListFragment) getSupportFragmentManager().findFragmentByTag(
                        ContactListFragment.class.getName());
                if (fl1 != null) {
                    if (fl1.onKeyDown(keyCode)) {
                        return true;
                    }
                }
                break;
            case 2: // Flick
                CardFlickFragment fl2 = (CardFlickFragment) getSupportFragmentManager().findFragmentByTag(
                        CardFlickFragment.class.getName());
                if (fl2 != null) {
                    if (fl2.onKeyDown(keyCode)) {
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putString("update_info", updateInfo);
        // The tab tag saved here is read back in onCreate to reopen the same tab.
        state.putString("tab", tabHost.getCurrentTabTag());
    }

    /**
     * The inverse of dismissKeyboard: icon level 0, then the listener is notified, then the tag is
     * set to true.
     */
    public final void showKeyboard(View View) {
        ((CenterDrawableRadioButton) View).setIconLevel(0);
        if (keyboardListener != null) {
            keyboardListener.onPrimaryAction();
        }
        View.setTag(true);
    }
}
