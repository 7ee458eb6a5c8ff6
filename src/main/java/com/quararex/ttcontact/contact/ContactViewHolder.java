/*
 * Groups the photo view and four text views of one contact row into a single object.
 */
package com.quararex.ttcontact.contact;

import android.widget.ImageView;
import android.widget.TextView;

final class ContactViewHolder {
	ImageView photoView;
	TextView displayNameView;
	TextView phoneView;
	
	TextView secondaryView;
	TextView labelView;
}
