/*
 * Contact detail screen with two pages. Page 0 is the call history, titled with the contact's
 * name, and page 1 is the card, the only page that shows the tray buttons. Every onResume fires
 * two asynchronous queries through ContactEntryQueryHandler: token 0 reads the contact row with
 * PROJECTION, and token 1 reads that contact's email data rows. The static setPhoneButtonsEnabled
 * and setEmailButtonEnabled helpers toggle the call/SMS buttons and the email button. onClick
 * dispatches edit, SMS, call, email, delete-history and "more". Where a choice is needed it opens
 * PhoneOptionsDialog with mode 0 for emails, 1 for call, 2 for SMS and 3 for delete history.
 */
package com.quararex.ttcontact.contact;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.utils.NetworkUtils;
import com.quararex.ttcontact.utils.WhereClause;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactEntryActivity extends FragmentActivity implements
        ViewPager.OnPageChangeListener {

    ViewPager pager;

    long contactId;

    long lastContactTime;

    String displayName;

    long lastId = 0;

    ImageView tabIndicator;

    android.support.v4.view.PagerAdapter pageChangeListener;

    private boolean forceStart;

    private ViewGroup trayButtons;

    private ViewGroup historyTitleContainer;

    private ViewGroup cardTitleContainer;

    private TextView historyTitle;

    private TextView cardTitle;

    CallHistoryFragment selection;

    ContactCardFragment historyAdapter;

    /**
     * Columns for the token 0 contact query started in onResume.
     */
    private static String PROJECTION[] = new String[] {
            Contacts.DISPLAY_NAME, Contacts.PHOTO_ID,
            Contacts.LAST_TIME_CONTACTED, Contacts.HAS_PHONE_NUMBER
    };

    private ContactEntryQueryHandler queryHandler;

    static void setPhoneButtonsEnabled(ContactEntryActivity activity,
            boolean enabled) {
        Button callButton = (Button) activity.findViewById(R.id.btn_call);
        Button smsButton = (Button) activity.findViewById(R.id.btn_sms);
        callButton.setEnabled(enabled);
        smsButton.setEnabled(enabled);
    }

    /**
     * Pages other than 0 and 1 leave both titles unchanged. The history title formats displayName
     * into the people_s_history string.
     */
    final void updateTitleVisibility() {
        String title;
        switch (this.pager.getCurrentItem()) {
            case 0:
                // history
                this.cardTitleContainer.setVisibility(View.GONE);
                this.historyTitleContainer.setVisibility(View.VISIBLE);
                title = String.format(this.getString(R.string.people_s_history),
                        this.displayName);
                this.historyTitle.setText(title);
                break;
            case 1:
                this.cardTitleContainer.setVisibility(View.VISIBLE);
                this.historyTitleContainer.setVisibility(View.GONE);
                this.cardTitle.setText(this.displayName);
                break;
        }
    }

    static void setEmailButtonEnabled(ContactEntryActivity activity,
            boolean enabled) {
        ((Button) activity.findViewById(R.id.btn_email)).setEnabled(enabled);
    }

    private Handler handler;

    /**
     * Created with this activity at construction time. showIndicator cancels any pending run of
     * it.
     */
    private Runnable hideIndicatorTask = new PortraitFadeRunnable(this);

    /**
     * Cancels a scheduled hide, so the indicator stays up. It fades in from alpha 0.3 to 1.0 only
     * when the indicator is not already visible, which avoids restarting the animation.
     */
    final void showIndicator() {
        this.handler.removeCallbacks(this.hideIndicatorTask);
        if (this.tabIndicator.getVisibility() != View.VISIBLE) {
            AlphaAnimation fadeAni = new AlphaAnimation(0.3f, 1.0f);
            this.tabIndicator.setAnimation(fadeAni);
            this.tabIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Deletes the call log rows selected in the history fragment, then makes the fragment query
     * again. With no selection it does nothing. Every id except the last is added with
     * addOrCondition and the last with addCondition; for ids {5, 9} that is addOrCondition(5),
     * then addCondition(9).
     */
    final void deleteHistory() {
        long ids[] = this.selection.getSelectedIds();
        if (ids.length == 0) {
            return;
        }

        WhereClause clause = new WhereClause(Calls._ID);
        for (int i = 0; i < ids.length; i++) {
            if (i == ids.length - 1) {
                clause.addCondition(ids[i]);
            } else {
                clause.addOrCondition(ids[i]);
            }
        }

        this.getContentResolver().delete(Calls.CONTENT_URI, clause.build(),
                null);

        this.selection.startQuery();
    }

    @Override
    public final void onPageSelected(int pos) {
        this.updateTitleVisibility();
        // The indicator's background drawable level follows the page index, 0 or 1.
        this.tabIndicator.getBackground().setLevel(pos);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {

    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // Tray visibility is recomputed from the current page on each scroll-state change, not in
        // onPageSelected.
        if (this.pager.getCurrentItem() == 1) {
            this.trayButtons.setVisibility(View.VISIBLE);
        } else {
            this.trayButtons.setVisibility(View.GONE);
        }

        // The indicator is shown whenever dragging or settling begins, but not when scrolling
        // returns to idle.
        if (state != ViewPager.SCROLL_STATE_IDLE) {
            this.showIndicator();
        }
    }

    public void onClick(View v) {
        Intent intent;
        Context context = this.getApplicationContext();
        switch (v.getId()) {
            case R.id.btn_contact_edit:
                intent = new Intent(Intent.ACTION_EDIT);
                Uri uri = ContentUris.withAppendedId(
                        ContactsContract.Contacts.CONTENT_URI, this.contactId);
                intent.setData(uri);
                this.startActivity(intent);
                break;
            case R.id.btn_sms: {
                // Entries are maps whose "data1" value is the number. A single entry is texted
                // directly; otherwise the chooser opens in mode 2.
                ArrayList phones = ContactUtils.getPhoneEntries(this,
                        this.contactId);
                if (phones == null || phones.size() == 0) {
                    Toast.makeText(context, "no phones", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                if (phones.size() == 1) {
                    ContactUtils.sendSms(this,
                            (CharSequence) ((HashMap) phones.get(0)).get("data1"));
                } else {
                    PhoneOptionsDialog
                            .newInstance(2, phones)
                            .show(this.getSupportFragmentManager(), null);
                }
                break;
            }
            case R.id.btn_delete_history: {
                String name = this.displayName;
                // Mode 3 with the display name lets the dialog word its prompt.
                PhoneOptionsDialog dialog = new PhoneOptionsDialog();
                Bundle args = new Bundle();
                args.putInt("_id", 3);
                args.putSerializable("display_name", name);
                dialog.setArguments(args);
                dialog.show(this.getSupportFragmentManager(), null);
                break;
            }

            case R.id.btn_email: {
                String emails[] = ContactUtils.getEmails(
                        this.getContentResolver(), this.contactId);
                if (emails == null || emails.length == 0) {
                    Toast.makeText(context, "no emails", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // With exactly one address, an empty string does nothing. Otherwise the mailto
                // intent is started only when some app can handle it, and a toast is shown if none
                // can.
                if (emails.length == 1) {
                    String email = emails[0];
                    if (!TextUtils.isEmpty(email)) {
                        intent = new Intent(Intent.ACTION_SENDTO,
                                Uri.fromParts("mailto", email, null));
                        if (NetworkUtils.isIntentAvailable(context, intent))
                            this.startActivity(intent);
                        else
                            Toast.makeText(context,
                                    R.string.no_aviable_email_client,
                                    Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Several addresses open the chooser in mode 0 with the whole array.
                    PhoneOptionsDialog dialog = new PhoneOptionsDialog();
                    Bundle args = new Bundle();
                    args.putInt("_id", 0);
                    args.putSerializable("emails", emails);
                    dialog.setArguments(args);
                    dialog.show(this.getSupportFragmentManager(), null);
                }
                break;
            }
            case R.id.btn_call: {
                ArrayList phones = ContactUtils.getPhoneEntries(this,
                        this.contactId);
                if (phones == null || phones.size() == 0) {
                    Toast.makeText(context, "no phones", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                if (phones.size() == 1) {
                    // Same rule as SMS: one number is dialed directly, several open the chooser in
                    // mode 1.
                    ContactUtils.dialNumber(this,
                            (CharSequence) (String) ((HashMap) phones.get(0))
                                    .get("data1"));
                } else {
                    PhoneOptionsDialog
                            .newInstance(1, phones)
                            .show(this.getSupportFragmentManager(), null);
                }
                break;
            }
            case R.id.btn_contact_more: {
                // Reads the "graphic_mode" flag from "tt_settings", defaulting to true. When it is
                // off, or the screen was started with FORCE_START, "more" just closes this screen
                // instead of opening ContactTextEntityActivity.
                boolean inGraphicMode = this.getSharedPreferences("tt_settings",
                        MODE_PRIVATE).getBoolean("graphic_mode", true);
                if (!inGraphicMode || this.forceStart) {
                    this.finish();
                    return;
                }
                intent = new Intent(this, ContactTextEntityActivity.class);
                intent.putExtra("_id", this.contactId);
                this.startActivity(intent);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_contact_entry);

        Intent intent = this.getIntent();
        Bundle params = intent.getExtras();
        this.contactId = params.getLong("_id");
        // Absent means false.
        this.forceStart = params.getBoolean("FORCE_START");

        this.pager = (ViewPager) this.findViewById(R.id.contact_entry_pager);
        this.tabIndicator = (ImageView) this.findViewById(R.id.indicator);

        this.trayButtons = (ViewGroup) this.findViewById(R.id.tray_button);

        // Created here because showIndicator uses it; it must exist before any page scroll.
        this.handler = new Handler();

        this.historyTitleContainer = (ViewGroup) this
                .findViewById(R.id.title_call_history);
        this.cardTitleContainer = (ViewGroup) this
                .findViewById(R.id.title_card_view);
        this.cardTitle = (TextView) this.findViewById(R.id.text_title_card_view);
        this.historyTitle = (TextView) this
                .findViewById(R.id.text_title_call_history);
        this.queryHandler = new ContactEntryQueryHandler(this,
                this.getContentResolver());
    }

    @Override
    protected void onResume() {
        super.onResume();
        ContactEntryQueryHandler queryHandler = this.queryHandler;
        // Re-run on every resume, so changes made in the editor are picked up. Both queries use
        // the contact id the handler reaches through its activity, and the email selection
        // compares contact_id as a quoted value.
        queryHandler.startQuery(0, null, ContentUris.withAppendedId(
                ContactsContract.Contacts.CONTENT_URI,
                queryHandler.activity.contactId), PROJECTION, null, null, null);
        queryHandler.startQuery(1, null, ContactsContract.Data.CONTENT_URI,
                new String[] {
                    "_id"
                }, "mimetype='vnd.android.cursor.item/email_v2' AND contact_id='"
                        + queryHandler.activity.contactId + "'", null, null);
    }

}
