/*
 * Screen that lists who viewed the user's card updates. onCreate installs the adapter and shows a
 * cached count in the title. It then starts LoadUpdatesTask, whose result step needs the adapter
 * to exist.
 */
package com.quararex.ttcontact.flick.manager;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.quararex.ttcontact.R;

public class WhoViewMyUpdateActivity extends ListActivity {

    UpdateListAdapter adapter;

    /**
     * The count is placed before the string, so a count of 3 shows "3" followed by the
     * view_your_cards_title text.
     */
    final void updateTitle(int count) {
        ((TextView) findViewById(R.id.title)).setText(count
                + getString(R.string.view_your_cards_title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_who_view_my_update);

        adapter = new UpdateListAdapter(this);
        setListAdapter(adapter);

        SharedPreferences prefs = getSharedPreferences("tt_settings", Context.MODE_PRIVATE);
        // The stored count only fills the title until the loaded list replaces it with its size.
        int count = prefs.getInt("view_update_count", 0);
        updateTitle(count);
        new LoadUpdatesTask(this).execute(new Void[0]);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The id is ignored. The dialog is indeterminate and cancelable, and cancelling it
        // finishes this activity.
        return ProgressDialog.show(this, null, getText(R.string.loading),
                true, true, new UpdateCancelListener(this));
    }
}
