/*
 * Holds the name, number, status and icon views of one contact row.
 */
package com.quararex.ttcontact.staging;

import android.widget.ImageView;
import android.widget.TextView;

final class ContactViewHolder2 {
    public TextView name;
    public TextView number;
    public TextView status;
    public ImageView icon;
}
