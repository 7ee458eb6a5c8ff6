/*
 * Builds one of four chooser or confirm dialogs, picked by the int stored under "_id" in the
 * arguments. The email and phone choosers list emailAddresses or labels made from phoneEntries.
 * Their click listeners read those same fields back by tapped index, so the list shown and the
 * data indexed must stay in the same order. The history-clear variant puts displayName in its
 * confirm message, and any other type falls back to the default DialogFragment dialog.
 */
package com.quararex.ttcontact.contact;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.quararex.ttcontact.R;

import java.util.ArrayList;

public final class PhoneOptionsDialog extends android.support.v4.app.DialogFragment {
	String[] emailAddresses;
	ArrayList phoneEntries;
	
	private int optionType;
	private String displayName;
	
	/**
	 * Only the type and the phone list go into the bundle. onCreate also reads "emails" and
	 * "display_name", which stay null unless the caller adds them to the arguments.
	 */
	public static PhoneOptionsDialog newInstance(int optionType, ArrayList phones) {
		PhoneOptionsDialog f = new PhoneOptionsDialog();
		
		Bundle b = new Bundle();
		b.putInt("_id", optionType);
		// putSerializable needs the list and the maps in it to be serializable, which ArrayList
		// and HashMap are.
		b.putSerializable("phones", phones);
		f.setArguments(b);
		
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.optionType = this.getArguments().getInt("_id");
		@SuppressWarnings("unchecked")
		ArrayList entries = (ArrayList) this.getArguments().getSerializable("phones");
		this.phoneEntries = entries;
		this.emailAddresses = this.getArguments().getStringArray("emails");
		this.displayName = this.getArguments().getString("display_name");
	}
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstance) {
		Dialog dialog;
		// Case 0 lists emails, 1 lists phones to call, 2 lists phones to text, and 3 asks to
		// confirm clearing the history.
		switch(this.optionType)
		{
		default:
			dialog = super.onCreateDialog(savedInstance);
        	break;
			
		case 0:
			dialog = new AlertDialog.Builder(this.getActivity())
				.setTitle(R.string.email_to)
				.setItems(this.emailAddresses, 
					new EmailItemClickListener(this))
				.create();
			break;
			
		case 1: // DIALOG_CALL:
			dialog = new AlertDialog.Builder(this.getActivity())
				.setTitle(R.string.phone_to)
				.setItems(ContactUtils.formatPhoneLabels(this.phoneEntries),
					new CallItemClickListener(this)).create();
			break;
			
		case 2: // DIALOG_SMS:
			dialog = new AlertDialog.Builder(this.getActivity())
				.setTitle(R.string.sms_to)
				.setItems(ContactUtils.formatPhoneLabels(this.phoneEntries),
					new SmsItemClickListener(this)).create();
			break;
		
		case 3: // DIALOG_DELETE_HISTORY:
			dialog = new AlertDialog.Builder(this.getActivity())
				.setTitle(R.string.hint)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(String.format(this.getString(R.string.sure_to_clear_history_with), displayName))
				.setPositiveButton(R.string.ok,	new ClearHistoryClickListener(this))
				.setNeutralButton(R.string.cancel, null /* click */)
				.create();
			break;
		}
		
		return dialog;
	}
}
