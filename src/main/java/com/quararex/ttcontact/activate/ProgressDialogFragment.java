/*
 * Shows a progress dialog whose message and cancelable flag come from the arguments Bundle under
 * the MESSAGE and CANCELABLE keys, read in onCreate before the dialog is built.
 */
package com.quararex.ttcontact.activate;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {
	
    private boolean cancelable;
    private String message;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// Arguments must be set before the fragment is created, or getArguments returns null here.
    	Bundle arguments = getArguments();
    	message = arguments.getString(MESSAGE);
    	cancelable = arguments.getBoolean(CANCELABLE);
    	
    	// apply the cancelable flag from the arguments
    	setCancelable(cancelable);
    }
    
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
	    // Passes false for indeterminate.
	    return ProgressDialog.show(getActivity(), null, message, false, cancelable);
	}
	
	public static final String MESSAGE = "MESSAGE";
    public static final String CANCELABLE = "CANCELABLE";
    
}
