/*
 * Collects the user's phone number and, on click, requests an SMS login code for it through an
 * activation manager, then moves the activity to the validation step. The uuid reported to
 * onStatus is kept in a static field, which VerifyCodeFragment later reads when it submits the
 * code. The host activity must be an ActiveActivity, since onClick casts to it.
 */
package com.quararex.ttcontact.activate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.ClickFragment;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.utils.NetworkUtils;

public class PhoneInputFragment extends ClickFragment implements com.quararex.woa.openapi.callback.StatusCallbackEx {
    private ActivationManager manager;
    private EditText phoneInput;
    
    /**
     * Shared across instances; empty until onStatus first runs.
     */
    public static String uuid = "";

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle savedInstanceState) {
        View view = layoutinflater.inflate(R.layout.fragment_number_gen, viewgroup, false);

        phoneInput = (EditText) view.findViewById(R.id.edit_phone_number);
        return view;
    }

    @Override
    public final void onStatus(int code, String message, String uuid, String sessionId) {
    	AppLog.error("code is " + code);
    	AppLog.error("message is " + message);
    	AppLog.error("uuid is " + uuid);
    	PhoneInputFragment.uuid = uuid;
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
      	CharSequence phone = phoneInput.getText();
		// Empty input or no network stops the request with a toast.
		if (TextUtils.isEmpty(phone))
        	Toast.makeText(getActivity(), R.string.please_input_your_number, Toast.LENGTH_SHORT).show();
		else if (!NetworkUtils.isNetworkAvailable(getActivity()))
			Toast.makeText(getActivity(), R.string.no_network_found, Toast.LENGTH_SHORT).show();
		else {
			// Created on the first valid click and reused for later clicks.
			if( manager == null ) {
				manager = ActivationManager.create(getActivity());
			}
			
			((ActiveActivity)getActivity()).phoneNumber = phone.toString();
			manager.loginWithMobile(this, phone.toString());
			((ActiveActivity)getActivity()).showPhoneValidation();
			// Shown as soon as the request is sent, before any status arrives.
			Toast.makeText(getActivity(), R.string.sms_request_success, Toast.LENGTH_SHORT).show();
		}
    }
    
}
