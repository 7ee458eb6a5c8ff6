/*
 * Backs the invitation list: builds a row per invitation with portrait, highlighted sender name
 * and accept/ignore buttons, and drives the fragment's empty view from the list size. A button
 * click starts an InvitationResponseTask for that row's invitation with 1 for accept or 0 for
 * ignore; on success the task calls removeInvitation, which drops the entry and refreshes.
 */
package com.quararex.ttcontact.settings.info;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.api.response.Invitation;

import java.util.ArrayList;

final class InvitationAdapter extends BaseAdapter implements View.OnClickListener{

	private InvitationFragment fragment;
	/**
	 * Null until setInvitations is called, and set to null again when loading fails; getCount
	 * treats null as empty and the fragment's onPause reads it.
	 */
	ArrayList invitations = null;
	private LayoutInflater inflater;
	private int highlightColor;
	
	public InvitationAdapter(InvitationFragment fragment) {
		super();
		this.fragment = fragment;
		inflater = LayoutInflater.from(fragment.getActivity());
		highlightColor = fragment.getActivity().getResources().getColor(R.color.ban_user);
	}

	synchronized public void removeInvitation(Invitation invitation) {
		if (invitations.contains(invitation)) {
			invitations.remove(invitation);
			notifyDataSetChanged();
		}
	}

	public void setInvitations(ArrayList invitations) {
		this.invitations = invitations;
		notifyDataSetChanged();
	}

	public int getCount() {
		return invitations == null ? 0 : invitations.size();
	}

	public Object getItem(int position) {
		return invitations.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new row wires both buttons to this adapter once; reused rows keep those listeners, and
	 * only the position tags are rewritten below.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = null;
		if (convertView == null) {
			rowView = inflater.inflate(R.layout.list_item_invitation, parent, false);
			InvitationViewHolder viewHolder = new InvitationViewHolder();
			viewHolder.portrait = (ImageView) rowView.findViewById(R.id.portrait);
			viewHolder.displayName = (TextView) rowView.findViewById(R.id.display_name);
			viewHolder.acceptButton = (TextView) rowView.findViewById(R.id.btn_accept);
			viewHolder.ignoreButton = (TextView) rowView.findViewById(R.id.btn_ignore);
			viewHolder.acceptButton.setOnClickListener(this);
			viewHolder.ignoreButton.setOnClickListener(this);
			rowView.setTag(viewHolder);
		} else {
			rowView = convertView;
		}

		InvitationViewHolder holder = (InvitationViewHolder) rowView.getTag();
		Invitation invitation = (Invitation) invitations.get(position);
		if (!TextUtils.isEmpty(invitation.portraitUrl)) {
			fragment.imageLoader.loadPortrait(invitation.portraitUrl, holder.portrait);
		}
		// The tags carry the current position so onClick finds the right invitation even after the
		// row is recycled.
		holder.acceptButton.setTag(Integer.valueOf(position));
		holder.ignoreButton.setTag(Integer.valueOf(position));
		StringBuilder displayName = new StringBuilder(String.format(
				fragment.getString(R.string.receive_card_from), invitation.displayName));
		SpannableStringBuilder style=new SpannableStringBuilder(displayName);
        // The color span starts at index 2 and covers the name's length, e.g. a 5-character name
        // colors indices 2 through 6.
        style.setSpan(new ForegroundColorSpan(highlightColor), 2, 2 + invitation.displayName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.displayName.setText(style);
		return rowView;
	}
	
	/**
	 * Every refresh also toggles the fragment's empty view: visible for a null or empty list,
	 * hidden otherwise.
	 */
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (invitations == null || invitations.size() == 0) {
			fragment.emptyView.setVisibility(View.VISIBLE);
		} else {
			fragment.emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		InvitationResponseTask task = new InvitationResponseTask(fragment,
				(Invitation) fragment.adapter.getItem(position));
		switch (v.getId()) {
		case R.id.btn_accept:
			task.execute(new Integer[] { 1 });
			break;
		case R.id.btn_ignore:
			task.execute(new Integer[] { 0 });
			break;
		default:
			break;
		}
	}
}
