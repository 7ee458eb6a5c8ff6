/*
 * Screen that lists who holds the user's cards. onCreate shows a cached count in the title and
 * installs the adapter. Only then does it start LoadHoldersTask, because that task's result step
 * writes into the adapter.
 */
package com.quararex.ttcontact.flick.manager;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.quararex.ttcontact.R;

public class WhoHoldMyCardActivity extends ListActivity {
    HoldCardAdapter adapter;

    /**
     * The count is placed before the string, so a count of 5 shows "5" followed by the
     * own_your_cards text.
     */
    final void updateTitle(int count) {
        ((TextView) findViewById(R.id.title)).setText(count
                + getString(R.string.own_your_cards));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_who_hold_me);

        // Mode 0 is MODE_PRIVATE. The stored count only fills the title until the load replaces it
        // with the fetched size.
        SharedPreferences prefs = getSharedPreferences("tt_settings",
                0);
        int count = prefs.getInt("hold_card_count", 0);
        updateTitle(count);
        adapter = new HoldCardAdapter(this);
        setListAdapter(adapter);

        new LoadHoldersTask(this).execute(new Void[0]);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The id is ignored. The dialog is indeterminate and cancelable, and cancelling it
        // finishes this activity.
        return ProgressDialog.show(this, null, getText(R.string.loading),
                true, true, new HoldCardCancelListener(this));
    }

}
