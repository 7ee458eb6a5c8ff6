/*
 * Builds the app's contact, call, SMS and group dialogs from one fragment class, choosing the
 * dialog by an integer id. Each static factory puts the id and its data into the argument Bundle.
 * onCreate copies those arguments into fields, and onCreateDialog switches on dialogId to build an
 * AlertDialog or a custom dialog wired to a listener that holds this fragment. callWithIpPrefix
 * either dials straight away or opens a second instance of this fragment (id 0) to pick a number.
 * The group listener is the one value kept in a static field rather than in the arguments.
 */
package com.quararex.ttcontact.staging;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.contact.ContactDetailDialog;
import com.quararex.ttcontact.contact.ContactUtils;
import com.quararex.ttcontact.contact.SmsChoiceDialog;

import java.util.ArrayList;
import java.util.HashMap;

public final class ContactDialogFragment extends DialogFragment {
    private String groupTitle;
    /**
     * Group id and title come from newGroupInstance and stay null for every other factory.
     */
    String groupId;
    /**
     * Non-null only on a chooser opened by callWithIpPrefix; read again from the arguments in
     * onCreate.
     */
    String ipPrefix;
    /**
     * Defaults to 0 when the factory did not supply a contact id.
     */
    public long contactId;
    /**
     * List of phone entries, each a HashMap whose "data1" key holds the number; null unless
     * newListInstance was used.
     */
    ArrayList dialogArray;
    /**
     * Selects the branch in onCreateDialog and onResume; ids outside 0 to 11 fall back to the
     * framework dialog.
     */
    int dialogId;
    /**
     * Static, so each newGroupInstance call replaces the listener for all instances, and it is not
     * restored from the arguments on re-creation.
     */
    static ActionListener groupListener;

    /**
     * Creates a dialog that needs only its id, such as the IP call options (3), the import/export
     * chooser (5) or the install prompt (8).
     */
    public static ContactDialogFragment newInstance(int id) {
        ContactDialogFragment frag = new ContactDialogFragment();
        Bundle args = new Bundle();
        args.putInt("dialog_id", id);
        frag.setArguments(args);
        return frag;
    }
    
    /**
     * Used for dialogs that act on one contact, such as delete (2) and contact detail (6).
     */
    public static ContactDialogFragment newInstanceWithContact(int id, long contactId) {
        ContactDialogFragment frag = new ContactDialogFragment();
        Bundle args = new Bundle();
        args.putInt("dialog_id", id);
        args.putLong("contact_id", contactId);
        frag.setArguments(args);
        return frag;        
    }
    
    /**
     * Used for the add (9), edit (10) and delete (11) group dialogs; the title pre-fills the edit
     * box or fills the delete message.
     */
    public static ContactDialogFragment newGroupInstance(int id, String groupId, String groupTitle, ActionListener groupListener) {
        ContactDialogFragment frag = new ContactDialogFragment();
        Bundle args = new Bundle();
        args.putInt("dialog_id", id);
        args.putString("group_id", groupId);
        args.putString("group_title", groupTitle);
        frag.setArguments(args);
        ContactDialogFragment.groupListener = groupListener;
        return frag;        
    }
    
    @SuppressWarnings("unchecked")
    public static ContactDialogFragment newListInstance(int id, ArrayList arrayList) {
        ContactDialogFragment frag = new ContactDialogFragment();
        Bundle args = new Bundle();
        args.putInt("dialog_id", id);
        args.putSerializable("dialog_array", arrayList);
        frag.setArguments(args);
        return frag;
    }

    // Calls the contact's only number with the IP prefix, or lets the user pick one.
    static void callWithIpPrefix(ContactDialogFragment frag) {
        // Loads the contact's phone entries, each keyed like the entries of dialogArray.
        ArrayList numbers = ContactUtils.getPhoneEntries(frag.getActivity(), frag.contactId);
        // With exactly one number there is nothing to choose, so it is dialled at once.
        if (numbers.size() == 1) {
            String number = (String) ((HashMap) numbers.get(0)).get("data1");
            // A null or empty prefix leaves the number unchanged; otherwise the prefix is joined
            // in front, so prefix "123" and number "555" dial "123555".
            String dialNumber = !TextUtils.isEmpty(frag.ipPrefix) ? frag.ipPrefix + number : number;
            ContactUtils.callNumber((Context) frag.getActivity(), dialNumber);
        } else {
            // With zero or several numbers the list chooser (id 0) is shown, so an empty list
            // gives an empty chooser.
            ContactDialogFragment chooser = newListInstance(0, numbers);
            // The prefix is added to the chooser's arguments before show(), so its onCreate can
            // pick it up as ipPrefix.
            chooser.getArguments().putString("ip_prefix", frag.ipPrefix);
            // The dialog id doubles as the fragment tag.
            chooser.show(frag.getFragmentManager(), String.valueOf(0));
        }
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Absent keys read as 0 or null, so each field holds only what its factory put in.
        Bundle mArgs = getArguments();
        dialogId = mArgs.getInt("dialog_id");
        // The cast is unchecked; the ids that read dialogArray (0, 1, 7) expect a list of String
        // maps.
        dialogArray = (ArrayList<HashMap<String, String>>) mArgs.getSerializable("dialog_array"); 
        contactId = mArgs.getLong("contact_id");
        // Set only on the number chooser that callWithIpPrefix opens.
        ipPrefix = mArgs.getString("ip_prefix");
        groupId = mArgs.getString("group_id");
        groupTitle = mArgs.getString("group_title");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog result = null;
        switch (dialogId) {
            // Needs dialogArray from newListInstance; labels follow the list order, so the chosen
            // index maps back to the same entry.
            case 0: { // choose a number to call
                String[] labels = ContactUtils.formatPhoneLabels(dialogArray);
                result = new AlertDialog.Builder(getActivity()).setTitle(
                        R.string.phone_to).setItems(labels,        
                        new CopyDataListener(this)).create();
                break;
            }
            // Same labels as case 0, but the pick goes to a different listener.
            case 1: { // choose a number to message
                String[] labels = ContactUtils.formatPhoneLabels(dialogArray);
                result = new AlertDialog.Builder(getActivity()).setTitle(
                        R.string.sms_to).setItems(labels,      
                        new CopyNumberListener(this)).create();  
                break;
            }
            // Only the OK button has a listener; Cancel just dismisses.
            case 2: { // delete confirmation
                result = new AlertDialog.Builder(getActivity()).setTitle(
                        R.string.confirm_delete).setPositiveButton(
                        android.R.string.ok,       
                        new DeleteContactListener(this)).setNegativeButton(
                        android.R.string.cancel, null).create();
                break;
            }
            case 3: { // IP call options
                result = new AlertDialog.Builder(getActivity()).setTitle(
                        R.string.hint).setItems(R.array.ip_call,
                        new CallPrefixListener(this)).create();
                break;
            }
            // The layout is inflated with no parent because the AlertDialog supplies its own
            // container; the OK listener keeps the view to read the input.
            case 4: { // IP prefix input
                    View inputView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_ip_edit, null, false);
                    result = new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.input_ip_prefix)
                            .setView(inputView).setPositiveButton(R.string.ok,       
                                    new EditInputListener(this, inputView)).setNegativeButton(R.string.cancel, null).create();
                    break;
                }
            // Untitled item list whose entries come from a string-array resource.
            case 5: { // export/import method
                    result = new AlertDialog.Builder(getActivity())                          
                            .setItems(R.array.dialog_chooose_method,        
                                    new ContactChoiceListener(this)).create();  
                    break;
                }
            case 6: { // contact detail
                    // The dialog itself is the result, so onResume can cast getDialog() back to
                    // ContactDetailDialog.
                    ContactDetailDialog detailDialog = new ContactDetailDialog(getActivity());
                    result = detailDialog;
                    // The contact id is passed as a string and bound again in onResume().
                    detailDialog.loadContact(String.valueOf(contactId));
                    detailDialog.setCallback(new TextSendListener(this));
                    break;
           }
            // Reads only the first entry of dialogArray, so the list must hold at least one entry.
            case 7: { // SMS choice for the first number
                    SmsChoiceDialog choiceDialog = new SmsChoiceDialog(getActivity());
                    choiceDialog.setNumber(((HashMap<String, String>)dialogArray.get(0)).get("data1"));
                    choiceDialog.setCallback(new FallbackListener(this));
                    result = choiceDialog;
                    break;
            }
            case 8: { // install prompt
                    result = new AlertDialog.Builder(getActivity())                          
                            .setTitle(R.string.hint).setMessage(R.string.install_youni).setNegativeButton(R.string.create_later, null)
                            .setPositiveButton(R.string.install_now,
                                    new InstallYouniListener(this)).create(); 
                    break;
                }
            // Add and edit share one layout and differ only in the title set below.
            case 9: // add group
            case 10: { // edit group
                // The same MATCH_PARENT params object is reused for the container and the edit
                // box.
                LayoutParams fillParams = new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                LinearLayout ll = new LinearLayout(getActivity());
                ll.setLayoutParams(fillParams);
                // Padding is horizontal only, taken from a dimension resource.
                int padding = getResources().getDimensionPixelSize(
                        R.dimen.group_dialog_padding);
                ll.setPadding(padding, 0, padding, 0);
                EditText et = new EditText(getActivity());
                et.setLayoutParams(fillParams);
                // Pre-fills the box with the title passed to newGroupInstance.
                et.setText(groupTitle);
                ll.addView(et);

                if (dialogId == 9) {
                    builder.setTitle(R.string.group_add_title);
                } else {
                    builder.setTitle(R.string.group_edit_title);
                }
                builder.setCancelable(true);
                builder.setView(ll);
                builder.setPositiveButton(R.string.ok,       
                        new SaveGroupNameListener(this, et));
                // Unlike the other dialogs, Cancel here gets its own listener instead of null.
                builder.setNegativeButton(R.string.cancel, new CancelDialogListener(this));
                result = builder.create();
                break;
            }
            case 11: { // delete group
                    // The group title is put into the resource's format string with String.format.
                    String message = String.format(getString(R.string.group_delete_note), groupTitle);
                    result = new AlertDialog.Builder(getActivity())                          
                            .setTitle(R.string.hint).setMessage(message).setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.ok,
                                    new DeleteGroupListener(this)).create(); 
                    break;
                }
            default: {
                // Ids with no case get the framework's default dialog.
                result = super.onCreateDialog(savedInstanceState);
            }
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the contact detail dialog (6) needs work on resume; other ids do nothing here.
        switch (dialogId) {
            case 6: {
                ((ContactDetailDialog)getDialog()).bind(String.valueOf(contactId));
                break;
           }
            
        }
    }
}
