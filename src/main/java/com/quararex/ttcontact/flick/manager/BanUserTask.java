/*
 * Sends a ban or unban request for one card in the background and reports how it went. The
 * background step flips the card's banned flag only when the server accepts. The UI step shows a
 * toast, hides the progress bar and refreshes the list, so the rows are rebound from the card's
 * current flag.
 */
package com.quararex.ttcontact.flick.manager;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.api.ResponseChecks;
import com.quararex.ttcontact.api.TtContactApi;
import com.quararex.ttcontact.api.response.CardInfo;
import com.quararex.ttcontact.utils.WeakAsyncTask;

/**
 * <b>Ban/cancel ban for a user</b>
 */
final class BanUserTask extends WeakAsyncTask<CardInfo> {
    /**
     * User name string cache.
     */
    private String userName;

    public BanUserTask(WhoHoldMyCardActivity target) {
        super(target);
    }

    @Override
    protected final Object runInBackground(Object target, Object... params) {
        WhoHoldMyCardActivity activity = (WhoHoldMyCardActivity) target;
        CardInfo card = ((CardInfo[]) params)[0];
        // Kept in a field because onPostTarget receives only the result, not the card.
        userName = card.displayName;
        TtContactApi ttContactApi = new TtContactApi(activity.getApplicationContext());
        // Asks for the opposite of the current flag: a banned card sends "0" and an unbanned card
        // sends "1".
        String newStatus = card.banned ? "0" : "1";
        // On success the flag on the card object the adapter holds is inverted, and its new value
        // is returned as a Boolean. A failure returns null.
        if (ResponseChecks.isSuccess(ttContactApi.banCard(card.cardId, newStatus))) {
            card.banned = !card.banned;
            return card.banned;
        } else {
            return null;
        }
    }

    @Override
    protected final void onPreTarget(Object target) {
        super.onPreTarget(target);
        WhoHoldMyCardActivity activity = (WhoHoldMyCardActivity) target;
        ProgressBar progress = (ProgressBar) activity.findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    protected final void onPostTarget(Object target, Object result) {
        WhoHoldMyCardActivity activity = (WhoHoldMyCardActivity) target;
        Boolean ok = (Boolean) result;
        // null means the request failed. true means the card is now banned, and false means the
        // ban was lifted.
        if (ok == null) {
            Toast.makeText(activity.getApplicationContext(), R.string.operation_failed, Toast.LENGTH_SHORT)
                    .show();
        } else {
            if (ok) {
                String text = String.format(activity.getString(R.string.card_update_will_not_push_to), userName);
                Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            } else {
                String text = String.format(activity.getString(R.string.card_update_will_push_to), userName);
                Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        }
        ProgressBar progress = (ProgressBar) activity.findViewById(R.id.progress);
        progress.setVisibility(View.GONE);
        // Rebinding sets each ban button from its card's flag, which restores the old image after
        // a failed request.
        activity.adapter.notifyDataSetChanged();
    }

}
