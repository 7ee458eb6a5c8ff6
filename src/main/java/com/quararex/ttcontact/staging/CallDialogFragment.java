/*
 * Builds one of nine alert dialogs for the dialer screen, chosen by an integer id stored in the
 * fragment arguments. newInstance packs the id and a phone number into a Bundle, onAttach keeps
 * the activity as the builder context, onCreate unpacks the arguments into fields, and
 * onCreateDialog switches on the id. Several button and list handlers receive this fragment, and
 * some also the DialerFragment looked up by its class name, so they can read number and reach the
 * dialer.
 */
package com.quararex.ttcontact.staging;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.R;

public final class CallDialogFragment extends DialogFragment {

    /**
     * Phone number from the arguments; handlers read it, and case 7 puts it at the head of its
     * message.
     */
    String number;
    /**
     * Read from the "_id" argument, which newInstance does not set, so Bundle.getLong gives 0
     * unless a caller adds that key.
     */
    long contactId;

    /**
     * Activity given to onAttach; every AlertDialog builder uses it, so onCreateDialog must run
     * after attach.
     */
    Context context;
    private int dialogId;

    /**
     * Arguments are kept by the framework when the fragment is re-created, so the id and number
     * travel in a Bundle rather than only in fields.
     */
    public static CallDialogFragment newInstance(final int id, final String number) {
        final Bundle args = new Bundle();
        args.putInt("dialog_id", id);
        args.putString("number", number);
        final CallDialogFragment fragment = new CallDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onAttach(final Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        AppLog.info("onCreate");
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        this.dialogId = args.getInt("dialog_id");
        this.number = args.getString("number");
        this.contactId = args.getLong("_id");
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        Dialog dialog = null;
        // Looked up by a tag equal to the DialerFragment class name; it is null when no fragment
        // was added under that tag, and the handlers for cases 1 to 3 receive it as is.
        final DialerFragment fragment = (DialerFragment) getFragmentManager().findFragmentByTag(
                DialerFragment.class.getName());
        // Ids 0 and 8 ask for confirmation, 1 to 4 offer item lists, 5 takes input from an
        // inflated layout, 6 and 7 show quick-dial hints, and any other id falls back to the base
        // dialog.
        switch (dialogId) {
            case 0x0:
                dialog = new AlertDialog.Builder(this.context)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle(R.string.hint)
                        .setMessage(R.string.sure_to_clear_call_log)
                        .setPositiveButton(R.string.ok, new ShowContactListener(this))
                        .setNegativeButton(R.string.cancel, null).create();
                break;

            case 0x1:
                // A one-entry list holding only the paste action.
                CharSequence[] messages = new CharSequence[1];
                messages[0] = getText(R.string.paste);
                dialog = new AlertDialog.Builder(this.context)
                        .setTitle(R.string.operate)
                        .setItems(messages,
                                new ShowFragmentListener(this, fragment)).create();
                break;

            case 0x2:
                dialog = new AlertDialog.Builder(this.context)
                        .setTitle(R.string.operate)
                        .setItems(R.array.dialog_no_phone,
                                new OptionsDialogClickListener(this, fragment)).create();
                break;

            case 0x3:
                dialog = new AlertDialog.Builder(this.context)
                        .setTitle(R.string.operate)
                        .setItems(R.array.dialog_exist_phone,
                                new CardOptionsListener(this, fragment)).create();
                break;

            case 0x4:
                dialog = new AlertDialog.Builder(this.context)
                        .setTitle(R.string.hint)
                        .setItems(R.array.ip_call, new CallForwardListener(this)).create();
                break;

            case 0x5:
                final LayoutInflater inflater = LayoutInflater.from(this.context);
                // Inflated with a null parent because AlertDialog places it as its content view;
                // the same view is handed to the OK handler so it can reach the views inside it.
                final View viewForDialogView = inflater.inflate(R.layout.dialog_ip_edit,
                        null, false);
                dialog = new AlertDialog.Builder(this.context)
                        .setTitle(R.string.input_ip_prefix).setView(viewForDialogView)
                        .setPositiveButton(R.string.ok, new SendMessageListener(this, viewForDialogView))
                        .setNegativeButton(R.string.cancel, null).create();
                break;

            case 0x6:
                dialog = new AlertDialog.Builder(this.context)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle(R.string.hint)
                        .setMessage(R.string.quick_dial_msg_for_button_1)
                        .setPositiveButton(R.string.ok, null).create();
                break;

            case 0x7:
                final String msgStr = getResources()
                        .getString(R.string.quick_dial_msg_for_button_2_9);
                // For example, a number "5" gives a message starting with "5" followed by the
                // resource text; a null number would show as "null" since String.valueOf is used.
                dialog = new AlertDialog.Builder(this.context)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle(R.string.hint)
                        .setMessage(new StringBuilder(String.valueOf(this.number)).append(msgStr).toString())
                        .setPositiveButton(R.string.ok, new QuickDialClickListener(this))
                        .setNegativeButton(R.string.cancel, null).create();
                break;

            case 0x8:
                dialog = new AlertDialog.Builder(this.context)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle(R.string.hint)
                        .setMessage(R.string.no_contact_info_whether_to_add)
                        .setPositiveButton(R.string.ok, new SaveContactClickListener(this))
                        .setNegativeButton(R.string.cancel, null).create();
                break;

            default:
                // The base DialogFragment returns a plain Dialog with no content for unknown ids.
                dialog = super.onCreateDialog(savedInstanceState);
                break;
        }

        return dialog;
    }
}
