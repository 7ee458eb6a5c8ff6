/*
 * Lists the invitations received: the view holds a progress bar and an empty-state text, the
 * adapter and portrait loader are created once the activity exists, and a LoadInvitationsTask
 * fills the list. On pause the remaining invitation count is saved as the unread count that the
 * settings screen's info-center row displays.
 */
package com.quararex.ttcontact.settings.info;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.content.Context;
import android.content.SharedPreferences;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.utils.PortraitLoader;

/**
 * Information center fragment
 * 
 */
public final class InvitationFragment extends ListFragment {

    ProgressBar progressBar;
    TextView emptyView;

    InvitationAdapter adapter;
    PortraitLoader imageLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_card_exchange, parent, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        emptyView = (TextView) view.findViewById(R.id.empty);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        imageLoader = new PortraitLoader();
        adapter = new InvitationAdapter(this);
        setListAdapter(adapter);
        LoadInvitationsTask task = new LoadInvitationsTask(this);
        task.execute(new Void[0]);
    }

    @Override
    public void onPause() {
        super.onPause();
        InvitationAdapter adapter = this.adapter;
        // update the unread count
        if (adapter.invitations != null) {
            int unreadCount = adapter.invitations.size();
            SharedPreferences.Editor editor = getActivity().getApplicationContext().getSharedPreferences(
                    "tt_settings", Context.MODE_PRIVATE).edit();
            editor.putInt("info_center", unreadCount);
            editor.commit();
        }
    }
}
