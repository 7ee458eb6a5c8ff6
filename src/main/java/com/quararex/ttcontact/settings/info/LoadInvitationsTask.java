/*
 * Fetches the invitation list from the server and hands it to the fragment's adapter, showing the
 * progress bar beforehand when the view exists and hiding it afterwards. A failed response yields
 * null, which the adapter treats as an empty list, so the empty view appears.
 */
package com.quararex.ttcontact.settings.info;

import android.view.View;

import com.quararex.ttcontact.api.response.Invitation;
import com.quararex.ttcontact.api.response.InvitationListResponse;
import com.quararex.ttcontact.api.ResponseChecks;
import com.quararex.ttcontact.api.TtContactApi;
import com.quararex.ttcontact.utils.WeakAsyncTask;

import java.util.ArrayList;

final class LoadInvitationsTask extends WeakAsyncTask {

    public LoadInvitationsTask(InvitationFragment target) {
        super(target);
    }

    @Override
    protected Object runInBackground(Object target, Object... params) {
        InvitationFragment fragment = (InvitationFragment)target;
        TtContactApi api = new TtContactApi(fragment.getActivity().getApplicationContext());
        InvitationListResponse response = api.getInvitationList();
        if (ResponseChecks.isFailure(response)) {
            // Null rather than an empty list makes InvitationFragment.onPause skip saving the
            // unread count.
            return null;
        }
        return response.invitations;
    }

    @Override
    protected void onPreTarget(Object target) {
        InvitationFragment fragment = (InvitationFragment)target;
        // The progress bar is shown only when getView() is not null.
        if (fragment.getView() != null) {
            fragment.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPostTarget(Object target, Object data) {
        InvitationFragment fragment = (InvitationFragment) target;
        ArrayList<Invitation> results = (ArrayList<Invitation>) data;
        fragment.adapter.setInvitations(results);
        fragment.progressBar.setVisibility(View.GONE);
    }
}
