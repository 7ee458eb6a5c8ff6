/*
 * Background task that fetches the relation list through the CardFlickFragment's apiClient and,
 * once finished, stores the friend and renewal card counts on that fragment; the fragment arrives
 * as the target in both steps.
 */
package com.quararex.ttcontact.staging;

import com.quararex.ttcontact.api.ResponseChecks;
import com.quararex.ttcontact.api.response.FriendRenewalResponse;
import com.quararex.ttcontact.utils.WeakAsyncTask;

final class CardSyncTask extends WeakAsyncTask {
    public CardSyncTask(final CardFlickFragment owner) {
        super(owner);
    }

    @Override
    protected final Object runInBackground(final Object target, final Object... args) {
        final CardFlickFragment that = (CardFlickFragment) target;
        return that.apiClient.getRelationList();
    }

    @Override
    protected final void onPostTarget(final Object target, final Object result) {
        final CardFlickFragment fragment = (CardFlickFragment) target;
        final FriendRenewalResponse resp = (FriendRenewalResponse) result;
        // The base handling runs first; counts are saved only when ResponseChecks does not report
        // the response as a failure.
        super.onPostTarget(fragment, resp);
        if (!ResponseChecks.isFailure(resp)) {
            CardFlickFragment.saveCounts(fragment, resp.friendCard,
                    resp.renewalCard);
        }
    }
}
