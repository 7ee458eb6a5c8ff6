/*
 * Runs the code-verification step: the user types the SMS code, a blocking progress dialog
 * appears, and the code is checked together with the uuid saved by PhoneInputFragment. A success
 * status starts ActivateTask with the session id, while a failure closes the dialog and shows a
 * toast. The retry button is locked during a 30-second countdown posted on a Handler; that handler
 * only exists after onActivityCreated, so startCountdown and onDestroy depend on that order.
 */
package com.quararex.ttcontact.activate;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.ClickFragment;
import com.quararex.ttcontact.R;

public class VerifyCodeFragment extends ClickFragment implements com.quararex.woa.openapi.callback.StatusCallbackEx {

    Button retrieveButton;
    /**
     * Holds the typed verification code, though its view id is the phone number one.
     */
    EditText phoneInput ;
    ActivationManager manager;
    /**
     * Seconds left before retry; each startCountdown resets it to 30.
     */
    int countdown = 30;
    
    Handler handler;
    private TextWatcher textWatcher = new PhoneTextWatcher(this); 
    private Runnable countdownTask = new CountdownRunnable(this);
    
    /**
     * Disables retrieval and schedules the countdown task one second later; the task runs on the
     * handler created in onActivityCreated.
     */
    private void startCountdown() {
    	countdown = 30;
		retrieveButton.setEnabled(false);
		handler.postDelayed(countdownTask, 1000L);
    }
    
    /**
     * Looks the dialog up by the class-name tag it is shown with in onClick; if none is found,
     * nothing happens.
     */
    final void dismissProgressDialog() {
    	DialogFragment fragment = (DialogFragment)getFragmentManager().findFragmentByTag(
				ProgressDialogFragment.class.getName());
		if (fragment != null) {
			fragment.dismiss();
		}
    }
    
    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle savedInstanceState) {
    	View view = layoutinflater.inflate(R.layout.fragment_number_verify,
    			viewgroup, false);

		this.phoneInput = (EditText) view.findViewById(R.id.edit_phone_number);
		this.retrieveButton = (Button) view.findViewById(R.id.btn_retrive_sms);
		// Formatted with the current countdown, 30 at this point.
		this.retrieveButton.setText(String.format(getString(R.string.sec_to_retry), this.countdown));
		
		this.phoneInput.addTextChangedListener(this.textWatcher);

		return view;
    }

    @Override
    public final void onStatus(int code, String message, String uuid, String sessionId) {
    	AppLog.error("From valid callback ");
    	AppLog.error("code is " + code);
    	AppLog.error("message is " + message);
    	AppLog.error("uuid is " + uuid);
		// Code 0 is success; any other code closes the dialog and reports failure.
		if (code == 0) {
			// 注册成功
			new ActivateTask(this).execute(sessionId);
		} else {
		    dismissProgressDialog();
		    Toast.makeText(getActivity(), R.string.regist_failed, Toast.LENGTH_SHORT).show();
		}
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops a pending countdown from firing after the fragment is destroyed.
        handler.removeCallbacks(this.countdownTask);
    }
    
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        handler = new Handler();
		
        startCountdown();
        manager = ActivationManager.create(getActivity());
    }

    @Override
    public void onClick(View v) {
    	int i = v.getId();
    	// Resending restarts the countdown and requests a new code for the number
    	// PhoneInputFragment stored on the activity.
    	if (i == R.id.btn_retrive_sms) { // send again
    		String mNumber = ((ActiveActivity)getActivity()).phoneNumber;
    		Toast.makeText(getActivity(), R.string.sms_request_success, Toast.LENGTH_SHORT).show();
			startCountdown();
			
    		manager.loginWithMobile(new CustomLoginCallback(this), mNumber);
    	} else if (i == R.id.btn_ok) { // verify
    		CharSequence code = phoneInput.getText().toString();
    		if (TextUtils.isEmpty(code))
    			Toast.makeText(getActivity(), R.string.input_your_verify_code, Toast.LENGTH_SHORT).show();
    		else {
				String dialogMessage = getString(R.string.registing);
				Bundle args = new Bundle();
				args.putString(ProgressDialogFragment.MESSAGE, dialogMessage);
				// Non-cancelable so it stays up while the login call runs; onStatus closes it on
				// failure.
				args.putBoolean(ProgressDialogFragment.CANCELABLE, false);
				
	    		ProgressDialogFragment dialog = new ProgressDialogFragment();
	    		dialog.setArguments(args);
	    		dialog.show(getFragmentManager(), ProgressDialogFragment.class.getName());
	    		
	    		manager.loginWithValidateCode(this, PhoneInputFragment.uuid, code.toString());
	    	}
    	}
    	
	}
}
