/*
 * Header section of the contact detail list that shows the name, nickname and photo of the
 * displayed contact. It has one row when a contact is displayed and none otherwise, and it reuses
 * a single inflated view across calls.
 */
package com.quararex.ttcontact.contact;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.flick.EmptySectionItem;

/**
 * 联系人详情Profile 项
 * 
 */

final class ProfileSection extends EmptySectionItem {

    private ContactDetailFragment host;

    ProfileSection(ContactDetailFragment fragment) {
        host = fragment;
    }

    @Override
    public final int getCount() {
        if (host.displayedContact == null) {
            return 0;
        }
        return 1;
    }

    @Override
    public final View getView(ViewGroup parent, int position) {
        Activity activity = host.getActivity();
        // The layout is inflated only on the first call; later calls bind the new data into the
        // same view.
        if (cachedView == null) {
            cachedView = activity.getLayoutInflater().inflate(
                    R.layout.card_contact_user_profile, parent, false);
        }

        View v = cachedView;
        ((TextView) v.findViewById(R.id.contact_display_name))
                .setText(host.displayedContact.name);
        TextView signatureView = (TextView) v
                .findViewById(R.id.contact_signature);
        // The nickname is set only when a profile with a non-empty nickname exists; otherwise the
        // signature view keeps the text it already has.
        if (host.displayedContact.profile != null
                && !TextUtils.isEmpty(host.displayedContact.profile.nickname)) {
            signatureView.setText(host.displayedContact.profile.nickname);
        }
        ImageView avatarView = (ImageView) v
                .findViewById(R.id.contact_detail_portrait);
        // The photo is set only once it has loaded; until then the view keeps its current image.
        if (host.photo != null) {
            avatarView.setImageBitmap(host.photo);
        }
        return v;
    }
     private View    cachedView;

    /**
     * Returning false tells the section container not to draw its usual section background behind
     * this header.
     */
    @Override
    public final boolean hasBackground() {
        return false;
    }
}
