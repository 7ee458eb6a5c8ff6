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

  StatusItemClickListener(CardFlickFragment paramCardFlickFragment, Context paramContext)
  {
    this.screen = paramCardFlickFragment;
    this.context = paramContext;
  }

  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    ((ImageView)this.screen.getView().findViewById(R.id.image_status)).getDrawable().setLevel(paramInt);
    // The clicked position is used both as the status icon level and as the stored status.
    SharedPreferences.Editor localEditor = this.context.getSharedPreferences("tt_settings", Context.MODE_PRIVATE).edit();
    localEditor.putInt("status", paramInt);
    // commit() writes synchronously, so the new status is on disk before the load thread starts.
    localEditor.commit();
    new DataLoadThread(this.screen, paramInt).start();
    this.screen.sortPopup.dismiss();
  }
}
