/*
 * Fetches the people who hold the user's cards and fills WhoHoldMyCardActivity with them. Before
 * the fetch, it opens the activity's progress dialog with id 0. Afterwards it closes that dialog.
 * On failure it reports the error and finishes the activity; otherwise it updates the title count,
 * sorts the cards newest first and hands them to the adapter.
 */
package com.quararex.ttcontact.flick.manager;

import android.view.View;
import android.widget.Toast;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.api.ResponseChecks;
import com.quararex.ttcontact.api.TtContactApi;
import com.quararex.ttcontact.api.response.CardListResponse;
import com.quararex.ttcontact.utils.WeakAsyncTask;

import java.util.ArrayList;
import java.util.Collections;

/*
 * Load who hold the user's cards.
 */
final class LoadHoldersTask extends WeakAsyncTask {

    public LoadHoldersTask(WhoHoldMyCardActivity target) {
        super(target);
    }

    @Override
    protected final Object runInBackground(Object target, Object... params) {
        WhoHoldMyCardActivity activity = (WhoHoldMyCardActivity) target;
        TtContactApi ttContactApi = new TtContactApi(activity.getApplicationContext());
        CardListResponse response = ttContactApi.getFriendList();
        // A failed response becomes null, which onPostTarget treats as the sign of failure.
        if (ResponseChecks.isFailure(response)) {
            return null;
        } else {
            return response.cards;
        }
    }

    @Override
    protected final void onPreTarget(Object target) {
        WhoHoldMyCardActivity activity = (WhoHoldMyCardActivity) target;
        activity.showDialog(0);
    }

    @Override
    protected final void onPostTarget(Object target, Object result) {
        WhoHoldMyCardActivity activity = (WhoHoldMyCardActivity) target;
        ArrayList cards = (ArrayList) result;
        // dismissDialog throws when no dialog with this id was shown. The empty catch lets the
        // result still be handled.
        try {
            activity.dismissDialog(0);
        } catch (Exception ex) {
        }
        if (cards == null) {
            Toast.makeText(activity, R.string.loading_failed, Toast.LENGTH_SHORT).show();
            activity.finish();
        } else {
            activity.updateTitle(cards.size());
            Collections.sort(cards, new HolderTimeComparator());
            activity.adapter.setItems(cards);
            // With zero cards the list stays empty, and the empty_text view is shown instead.
            if (cards.size() == 0) {
                activity.findViewById(R.id.empty_text).setVisibility(View.VISIBLE);
            }
        }
    }
}
