/*
 * Holds the header, avatar, name and checkbox views of one member row, which
 * GroupMemberAdapter.getView stores as the row tag.
 */
package com.quararex.ttcontact.group;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class MemberViewHolder {
	TextView header;
	public ImageView avatar;
	public TextView displayName;
	CheckBox checkBox;
}
