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
        // One row when a profile exists, none otherwise.
        if (host.profile == null) {
            return 0;
        }
        return 1;
    }

    @Override
    public final View getView(ViewGroup parent, int position) {
        Activity activity = host.k();
        // The view is inflated once and reused, so every later call rebinds the same view.
        if (cachedView == null) {
            cachedView = activity.getLayoutInflater().inflate(
                    R.layout.card_contact_user_profile, parent, false);
        }

        View v = cachedView;
        ((TextView) v.findViewById(R.id.contact_display_name))
                .setText(host.profile.displayName);
        TextView signatureView = (TextView) v
                .findViewById(R.id.contact_signature);
        // Signature and avatar are set only when present; with the cached view, old values stay
        // when they become empty.
        if (host.profile.signature != null
                && !TextUtils.isEmpty(host.profile.signature.text)) {
            signatureView.setText(host.profile.signature.text);
        }
        ImageView avatarView = (ImageView) v
                .findViewById(R.id.contact_detail_portrait);
        if (host.portrait != null) {
            avatarView.setImageBitmap(host.portrait);
        }
        return v;
    }
     private View    cachedView;

    @Override
    public final boolean hasBackground() {
        return false;
    }
}
