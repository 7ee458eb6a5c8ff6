/*
 * Shows one contact, chosen by the "_id" extra, as a name title above a ViewPager whose pages come
 * from ContactTabsAdapter. The edit button opens the system contact editor with request code 0.
 * When any result comes back, onActivityResult first checks whether the contact still exists and
 * finishes if it is gone. On RESULT_OK with request code 0 or 1, it reloads the name and sends a
 * local "card_update" broadcast carrying the id. Request code 2 takes a ringtone picker result,
 * writes it as the contact's custom ringtone, and sends the same broadcast.
 */
package com.quararex.ttcontact.contact;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.utils.ViewUtils;
import com.quararex.ttcontact.widget.TitlePageIndicator;

public class ContactEntityActivity extends FragmentActivity implements
        View.OnClickListener {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_navi_edit:
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setData(this.getContactUri());
                this.startActivityForResult(intent, 0);
                break;
        }
    }

    private TitlePageIndicator indicator;

    private Button editButton;

    private TextView displayNameView;

    private ContactTabsAdapter pagerAdapter;

    private ViewPager pager;

    private long contactId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_contact_entry_view_pager);

        Intent intent = this.getIntent();
        Bundle params = intent.getExtras();
        // Requires extras to be present. A missing "_id" yields 0.
        this.contactId = params.getLong("_id");

        this.displayNameView = (TextView) this
                .findViewById(R.id.title_display_name);
        this.loadDisplayName();

        this.editButton = (Button) this.findViewById(R.id.btn_navi_edit);
        this.editButton.setOnClickListener(this);

        // The adapter receives the contact id and the update_status string array as its inputs.
        this.pagerAdapter = new ContactTabsAdapter(this.getSupportFragmentManager(),
                this.contactId,
                this.getResources().getStringArray(R.array.update_status));
        this.pager = (ViewPager) this.findViewById(R.id.contact_view_pager);
        this.pager.setAdapter(this.pagerAdapter);

        this.indicator = (TitlePageIndicator) this.findViewById(R.id.indicator);
        // Hidden, yet still bound to the pager, so it keeps tracking the current page.
        this.indicator.setVisibility(View.GONE);
        this.indicator.setViewPager(this.pager);
    }

    /**
     * Builds the contact item URI by appending the id, for example /contacts/42 for id 42.
     */
    private Uri getContactUri() {
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        uri = Uri.withAppendedPath(uri, String.valueOf(this.contactId));
        return uri;
    }

    /**
     * Selects the row by quoted _id and reads column 1, since column 0 is _id. It assumes a row
     * exists.
     */
    private void loadDisplayName() {
        // Load the name from the addressbook
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        String projection[] = new String[] {
                Data._ID, Contacts.DISPLAY_NAME
        };
        String selection = Data._ID + "=" + "'" + this.contactId + "'";
        Cursor cursor = this.getContentResolver().query(uri, projection,
                selection, null, null);
        cursor.moveToFirst();

        this.displayNameView.setText(cursor.getString(1));

        cursor.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AppLog.info("onDestory");

        // Runs after super.onDestroy to release the view tree under R.id.root.
        View root = this.findViewById(R.id.root);
        ViewUtils.releaseViews(root);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // This existence check runs for every result, including cancelled ones. An empty cursor
        // means the contact was deleted in the editor.
        Uri cuUri = this.getContactUri();

        Cursor cursor = this.getContentResolver().query(cuUri,
                new String[] {
                    Data._ID,
                }, null, null, null);
        boolean deleted = cursor.getCount() == 0;
        cursor.close();

        if (deleted) {
            this.finish();
        } else {
            AppLog.info(resultCode);
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case 0:
                    case 1: {
                        this.loadDisplayName();
                        Intent intent = new Intent("card_update");
                        intent.putExtra("id", this.contactId);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                        break;
                    }

                    case 2: {
                        Uri pickedUri = (Uri) data
                                .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                        String ringtone = null;
                        // A missing pick or the default-ringtone URI stores null, which clears any
                        // custom ringtone.
                        if (pickedUri != null
                                && !RingtoneManager.isDefault(pickedUri)) {
                            ringtone = pickedUri.toString();
                        }
                        ContentValues values = new ContentValues();
                        values.put(Contacts.CUSTOM_RINGTONE, ringtone);
                        // Updates through the contacts table URI with an _id selection rather than
                        // the item URI.
                        cuUri = Contacts.CONTENT_URI;
                        this.getContentResolver().update(cuUri,
                                values, Contacts._ID + " = " + this.contactId,
                                null);
                        Intent intent = new Intent("card_update");
                        intent.putExtra("id", this.contactId);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                        break;
                    }
                }

            }
        }
    }

    /**
     * Every dialog id gets the same indeterminate "updating" dialog, which the user cannot cancel.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        String message = this.getString(R.string.updating);
        ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage(message);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        return progress;
    }
}
