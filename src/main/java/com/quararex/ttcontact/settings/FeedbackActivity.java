/*
 * Feedback screen. onSend checks the typed text and network availability, then runs a FeedbackTask
 * with the contact field and the feedback, while dialog id 0 supplies the submitting progress
 * dialog.
 */
package com.quararex.ttcontact.settings;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.utils.NetworkUtils;

public class FeedbackActivity extends Activity {

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_feedback);
    }
    
    @Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			// Id 0 gives a cancelable progress dialog with no title, and any other id returns
			// null.
			dialog = ProgressDialog.show(this, null, getText(R.string.submitting), false, true); 
			break;
		}
		return dialog;
	}
  
	public void onSend(View view) {
		EditText feedbackText = (EditText)findViewById(R.id.feedback);
		String feedback = feedbackText.getText().toString().trim();
		// The feedback is trimmed first, so input of only spaces counts as empty, and the field
		// gets focus back.
		if (TextUtils.isEmpty(feedback)) {
			feedbackText.requestFocus();
			Toast.makeText(this, R.string.feedback_isempty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!NetworkUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.net_work_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		// The contact field is sent untrimmed and may be empty.
		String contact = ((EditText)findViewById(R.id.contact)).getText().toString();
		new FeedbackTask(this).execute(contact, feedback);
	}
}
