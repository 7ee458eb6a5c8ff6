/*
 * A single-row section that shows the fragment's contact ringtone and starts ringtone picking when
 * the row is selected. The row exists only while owner.ringtoneUri is non-null. Its subtitle is
 * the ringtone's title, or the default-ringtone text when there is no title to show.
 */
package com.quararex.ttcontact.contact;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.flick.EmptySectionItem;
import com.quararex.ttcontact.flick.ListItemFactory;

final class RingtoneListAdapter extends EmptySectionItem {
	private ContactDetailFragment owner;

	RingtoneListAdapter(ContactDetailFragment fragment) {
		super();
		this.owner = fragment;
	}

	@Override
	public final int getCount() {
		// An empty but non-null URI still produces a row, which getView labels with the default
		// ringtone text.
		return owner.ringtoneUri == null ? 0 : 1;
	}

	@Override
	public final View getView(ViewGroup viewgroup, int i) {
		String ringtoneTitle = null;
		if (!TextUtils.isEmpty(owner.ringtoneUri)) {
			Context ctx = owner.getActivity().getApplicationContext();
			Ringtone r = RingtoneManager.getRingtone(ctx, Uri.parse(owner.ringtoneUri));
			// RingtoneManager returns null when it cannot build a ringtone for the URI, and the
			// default text is used then.
			ringtoneTitle = r != null ? r.getTitle(ctx)
					: (String) owner.getResources().getText(R.string.default_ringtone);
		} else {
			ringtoneTitle = (String) owner.getResources().getText(R.string.default_ringtone);
		}
		String title = (String) owner.getResources().getText(R.string.contact_ringtone);
		String subtitle = ringtoneTitle;
		int iconResId = R.drawable.ico_contact_music;
		return ListItemFactory.createListItem(owner.getActivity()
				.getLayoutInflater(), viewgroup,
				owner.getResources().getDrawable(
				iconResId),
				title, subtitle);
	}

	@Override
	public final void setSelectedIndex(int i) {
		// The index is ignored, since the section has at most one row.
		ContactDetailFragment.pickRingtone(owner);
	}

}
