/*
 * Applies a status picked from the sort popup. The list position is the status value: it sets the
 * status icon's drawable level, is saved under "status" in tt_settings, and is passed to a
 * DataLoadThread before the popup closes.
 */
package com.quararex.ttcontact.staging;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.quararex.ttcontact.R;

final class StatusItemClickListener
  implements AdapterView.OnItemClickListener
{
  private CardFlickFragment screen;
  private final Context context;

  StatusItemClickListener(CardFlickFragment screen, Context context)
  {
    this.screen = screen;
    this.context = context;
  }

  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    ((ImageView)this.screen.getView().findViewById(R.id.image_status)).getDrawable().setLevel(position);
    SharedPreferences.Editor editor = this.context.getSharedPreferences("tt_settings", Context.MODE_PRIVATE).edit();
    editor.putInt("status", position);
    // commit blocks until the preference is written, which happens before the load thread starts.
    editor.commit();
    new DataLoadThread(this.screen, position).start();
    this.screen.sortPopup.dismiss();
  }
}
