/*
 * View holder caching one row's child views, so list binding avoids repeated view lookups.
 */
package com.quararex.ttcontact.staging;

import android.database.CharArrayBuffer;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

final class ContactViewHolder
{
  TextView nameView;
  TextView locationView;
  TextView numberView;
  ImageView photoView;
  ImageView typeIcon;
  TextView labelView;
  ViewGroup container;
  TextView timeView;
  TextView durationView;
  /**
   * Reusable buffer for copying the name out of a cursor. It starts with room for 128 characters.
   */
  public CharArrayBuffer nameBuffer = new CharArrayBuffer(128);
}
