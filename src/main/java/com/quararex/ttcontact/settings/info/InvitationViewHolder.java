/*
 * Caches a row's portrait, name text and two button views for reuse.
 */
package com.quararex.ttcontact.settings.info;

import android.widget.ImageView;
import android.widget.TextView;

final class InvitationViewHolder {
	ImageView portrait;
	TextView displayName;
	TextView acceptButton;
	TextView ignoreButton;
}
