/*
 * Fetches the visitors who viewed the user's card updates and fills WhoViewMyUpdateActivity with
 * them. Before the fetch, it opens the activity's progress dialog with id 0. Afterwards it closes
 * that dialog. On failure it shows a toast and finishes the activity; otherwise it sets the title
 * count, sorts the visitors newest first and hands them to the adapter.
 */
package com.quararex.ttcontact.flick.manager;

import android.view.View;
import android.widget.Toast;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.api.ResponseChecks;
import com.quararex.ttcontact.api.TtContactApi;
import com.quararex.ttcontact.api.response.VisitorCard;
import com.quararex.ttcontact.api.response.VisitorListResponse;
import com.quararex.ttcontact.utils.WeakAsyncTask;

import java.util.ArrayList;
import java.util.Collections;

/*
 * Load updates of view cards.
 */
final class LoadUpdatesTask extends WeakAsyncTask {

    public LoadUpdatesTask(WhoViewMyUpdateActivity target) {
        super(target);
    }

    @Override
    protected final Object runInBackground(Object target, Object... params) {
        WhoViewMyUpdateActivity activity = (WhoViewMyUpdateActivity) target;
        TtContactApi ttContactApi = new TtContactApi(activity.getApplicationContext());
        VisitorListResponse response = ttContactApi.getRenewalList();
        // A failed response becomes null, which onPostTarget treats as the sign of failure.
        if (ResponseChecks.isFailure(response)) {
            return null;
        } else {
            return response.visitors;
        }
    }

    @Override
    protected final void onPreTarget(Object target) {
        WhoViewMyUpdateActivity activity = (WhoViewMyUpdateActivity) target;
        activity.showDialog(0);
    }

    /**
     * The result arrives as a plain Object, so the cast to a typed list is unchecked.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected final void onPostTarget(Object target, Object result) {
        WhoViewMyUpdateActivity activity = (WhoViewMyUpdateActivity) target;
        ArrayList<VisitorCard> cards = (ArrayList<VisitorCard>) result;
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
            Collections.sort(cards, new UpdateTimeComparator());
            activity.adapter.setItems(cards);
            // With zero visitors the list stays empty, and the empty_text view is shown instead.
            if (cards.size() == 0) {
                activity.findViewById(R.id.empty_text).setVisibility(View.VISIBLE);
            }
        }
    }
}
