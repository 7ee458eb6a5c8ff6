/*
 * Sends user feedback and reports the outcome. Dialog 0 is shown first, the contact and content
 * strings go to the API, and the reply is reduced to a Boolean; afterwards the dialog is
 * dismissed, a toast reports the result, and the activity finishes only on success.
 */
package com.quararex.ttcontact.settings;

import android.widget.Toast;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.api.ResponseChecks;
import com.quararex.ttcontact.api.TtContactApi;
import com.quararex.ttcontact.utils.WeakAsyncTask;

final class FeedbackTask extends WeakAsyncTask<String> {
    public FeedbackTask(FeedbackActivity target) {
        super(target);
    }

    @Override
    protected Object runInBackground(Object target, Object... params) {
        FeedbackActivity activity = (FeedbackActivity)target;
        // params must hold the contact first and the content second; the API call takes them in
        // the opposite order.
        String[] feedback = (String[])params;
        String contact = feedback[0];
        String content = feedback[1];

        TtContactApi api = new TtContactApi(activity);
        return ResponseChecks.isSuccess(api.uploadFeedback(content, contact));
    }

    @Override
    protected void onPreTarget(Object target) {
        ((FeedbackActivity)target).showDialog(0);
    }

    @Override
    protected void onPostTarget(Object target, Object result) {
        FeedbackActivity activity = (FeedbackActivity)target;
        boolean r = (Boolean)result;
        try {
            activity.dismissDialog(0);
        } catch (Exception e) { }

        if (r) {
            Toast.makeText(activity, R.string.feedback_success,
                    Toast.LENGTH_SHORT).show();
            activity.finish();
        } else {
            Toast.makeText(activity, R.string.feedback_fail,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
