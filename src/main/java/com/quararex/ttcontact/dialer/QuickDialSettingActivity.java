/*
 * Screen for assigning numbers to quick-dial slots, saved in the "tt_settings" preferences under
 * "quick_dial_N". The grid is filled by QuickDialAdapter, and item clicks go to
 * QuickDialItemClickListener; dialogs 0 to 3 are built on demand in onCreateDialog. chooseContact
 * starts ChooseQuickDialContactActivity, and onActivityResult writes the returned slot and number
 * to the preferences and refreshes the grid. handleMessage updates one slot's label from a
 * message's data and the worker thread's view lookup.
 */
package com.quararex.ttcontact.dialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.quararex.ttcontact.R;

public class QuickDialSettingActivity
        extends Activity
        implements Handler.Callback {

    // request code
    static int requestCode = 0;
    
    /**
     * The extra that carries the slot index both to and from the contact chooser.
     */
    public static String EXTRA_NUMBER = "key_number";
    
    /**
     * The extra that carries the chosen phone number back from the chooser.
     */
    public static String EXTRA_TARGET = "key_quick_dial_target";
    
    // quick dial setting
    SharedPreferences preferences;
    
    /**
     * One editor is created in onCreate and reused for every commit.
     */
    SharedPreferences.Editor preferencesEditor;
    
    private GridView gridView;
    
    QuickDialAdapter adapter;
    
    // pre defined string resources
    String notSetText;
    
    String cannotSetText;
    
    Drawable shortcutIcon;
    
    // quick dial number passed to the contact chooser
    String currentNumber;
    
    /**
     * The separator placed between the slot index and the name, matching the "N." format used by
     * QuickDialAdapter.
     */
    private String dialPrefix = ".";
    
    private Handler handler;
    
    // thread whose views are updated from handleMessage
    DialLookupThread workerThread = null;
    
    private EditText manualInput = null;
    
    // opens the contact chooser for the current quick dial number
    static void chooseContact(QuickDialSettingActivity activity) {
        // The chooser is started with requestCode, and onActivityResult only accepts results
        // carrying that same code.
        Intent intent = new Intent(activity, ChooseQuickDialContactActivity.class);
        intent.putExtra(EXTRA_NUMBER, activity.currentNumber);
        activity.startActivityForResult(intent, requestCode);
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        boolean result = false;
        switch (msg.what) {
        case 1:
            Bundle data = msg.getData();
            // "key_number" is the same string as EXTRA_NUMBER and holds the slot index, for
            // example "4".
            String number = data.getString("key_number");
            String displayName = data.getString("key_display_name");
            String pref = preferences.getString("quick_dial_" + number, null);
            TextView view = workerThread.findView(number);
            // With no display name in the message, the label falls back to the stored number, for
            // example "4.5551234".
            if (displayName == null) {
                view.setText(number + dialPrefix + pref);
            }
            else {
                view.setText(number + dialPrefix + displayName);
            }
            // Returning false lets the Handler's own handleMessage run too, which for a plain
            // Handler built with this callback does nothing.
            result = false;
            break;
        }
        return result;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        if (resultCode == RESULT_OK && requestCode == QuickDialSettingActivity.requestCode) {
            Bundle extras = data.getExtras();
            String index = extras.getString(EXTRA_NUMBER);
            String val = extras.getString(EXTRA_TARGET);
            // Under the documented SharedPreferences rule, putting a null value removes the key,
            // so a result without EXTRA_TARGET makes the slot show as not set.
            preferencesEditor.putString("quick_dial_" + index, val);
            // commit writes synchronously, so the following refresh reads the new value.
            preferencesEditor.commit();
            adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = getSharedPreferences("tt_settings", MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        handler = new Handler(this);
        setContentView(R.layout.activity_quick_dial_setting);
        notSetText = getResources().getString(R.string.quick_dial_number_not_set);
        cannotSetText = getResources().getString(R.string.quick_dial_number_cannot_set);
        shortcutIcon = getResources().getDrawable(R.drawable.dialer_shortcut_profile);
        gridView = (GridView) findViewById(R.id.quick_dial_setting_grid);
        // The adapter is attached only after notSetText, cannotSetText and shortcutIcon are set,
        // because getView reads them.
        adapter = new QuickDialAdapter(this, this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new QuickDialItemClickListener(this));
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        // Dialog ids are 0 for the new-slot menu, 1 for the modify menu, 2 for a hint about slot
        // 1, and 3 for manual number entry.
        case 0:
            dialog = new AlertDialog.Builder(this).setTitle(R.string.operate)
                    .setItems(R.array.new_quick_dial, new QuickDialMenuListener(this)).create();
            break;
        case 1:
            dialog = new AlertDialog.Builder(this).setTitle(R.string.operate)
                    .setItems(R.array.modify_quick_dial, new QuickDialActionListener(this))
                    .create();
            break;
        case 2:
            dialog = new AlertDialog.Builder(this).setIcon(
                    android.R.drawable.ic_dialog_info)
                    .setTitle(R.string.hint).setMessage(
                            R.string.quick_dial_msg_for_button_1)
                    .setPositiveButton(R.string.ok, null).create();
            break;
        case 3:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.quick_dial_input_manually);

            // Use an EditText view to get user input.
            EditText input = new EditText(this);
            // The field keeps the input view so that onPrepareDialog can clear it each time dialog
            // 3 is shown again.
            manualInput = input;
            input.setInputType(InputType.TYPE_CLASS_PHONE);
            builder.setView(input);
            // QuickDialSaveListener receives the EditText and reads the entered number when OK is
            // pressed.
            builder.setPositiveButton(R.string.ok, new QuickDialSaveListener(this, input)).setNegativeButton(R.string.cancel, null)
                    .create();
            dialog = builder.create();
            break;
        default:
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Managed dialogs are created once per id but prepared before every showing, so the
        // previous entry is cleared here.
        if (id == 3 && manualInput != null) {
            manualInput.setText("");
        }
        super.onPrepareDialog(id, dialog);
    }
    
}
