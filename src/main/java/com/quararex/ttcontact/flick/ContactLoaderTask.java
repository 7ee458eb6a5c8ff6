/*
 * Loads the relation list off the main thread through the activity's api. Unless ResponseChecks
 * reports a failure, it then passes the response's friendCard and renewalCard to the activity
 * through access$2100, after the base class's onPostTarget has run.
 */
package com.quararex.ttcontact.flick;

import com.quararex.ttcontact.api.ResponseChecks;
import com.quararex.ttcontact.api.response.FriendRenewalResponse;
import com.quararex.ttcontact.utils.WeakAsyncTask;

final class ContactLoaderTask extends WeakAsyncTask {

    public ContactLoaderTask(ContactFlickActivity activity) {
        super(activity);
    }

    @Override
    protected final Object runInBackground(Object target, Object... params) {
        ContactFlickActivity activity = (ContactFlickActivity) target;
        return activity.api.getRelationList();
    }

    @Override
    protected final void onPostTarget(Object target, Object result) {
        ContactFlickActivity activity = (ContactFlickActivity) target;
        FriendRenewalResponse response = (FriendRenewalResponse) result;
        super.onPostTarget(activity, response);
        // A failed response stops here, so only the base handling in super.onPostTarget has run
        // for it.
        if (!ResponseChecks.isFailure(response)) {
            ContactFlickActivity.access$2100(activity, response.friendCard, response.renewalCard);
        }
    }

}
