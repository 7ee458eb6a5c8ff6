/*
 * Binds visitor cards for WhoViewMyUpdateActivity into recycled rows that show a portrait, a name
 * and a relative visit time. getView fills each row through an UpdateViewHolder tag and loads the
 * portrait when an id exists. It turns visitTime into text: today, future, whole years, months of
 * 30 days, weeks or days ago, or a fixed label when the time is zero. The whole list is replaced
 * through setItems.
 */
package com.quararex.ttcontact.flick.manager;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.api.response.VisitorCard;
import com.quararex.ttcontact.utils.PortraitLoader;

import java.util.ArrayList;
import java.util.Calendar;

final class UpdateListAdapter extends BaseAdapter {
    private ArrayList items;

    private WhoViewMyUpdateActivity activity;

    private PortraitLoader avatarLoader;

    private CharSequence timeFormat;

    public UpdateListAdapter(WhoViewMyUpdateActivity activity) {
        avatarLoader = new PortraitLoader();
        this.activity = activity;
        timeFormat = activity.getText(R.string.holder_time_format);
    }

    public final void setItems(ArrayList items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        UpdateViewHolder holder;
        if (convertView == null) {
            holder = new UpdateViewHolder();
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.list_item_who_view_my_card, parent, false);
            holder.portrait = (ImageView) convertView.findViewById(R.id.portrait);
            holder.displayName = (TextView) convertView.findViewById(R.id.display_name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (UpdateViewHolder) convertView
                    .getTag();
        }

        final VisitorCard card = (VisitorCard) items.get(position);

        // An empty or null portrait id falls back to the default image, which also replaces a
        // recycled row's old portrait.
        if (!TextUtils.isEmpty(card.portraitId)) {
            avatarLoader.loadPortrait(card.portraitId, holder.portrait);
        } else {
            holder.portrait.setImageResource(R.drawable.portrait_default);
        }

        holder.displayName.setText(card.displayName);

        if (card.visitTime != 0) {
            // Widened to long before the multiply by 1000, which gives the milliseconds that
            // DateUtils and Calendar take.
            long time = (long) card.visitTime * 1000;
            if (DateUtils.isToday(time)) {
                holder.time.setText(activity.getText(R.string.today));
            } else {
                final String str;
                Calendar now = Calendar.getInstance();
                Calendar time2 = Calendar.getInstance();
                AppLog.debug("now" + System.currentTimeMillis() + "    "
                        + now.getTime().toGMTString());

                time2.setTimeInMillis(time);
                AppLog.debug("time" + time + "    "
                        + time2.getTime().toGMTString());
                // Calendar.compareTo gives 1 when the visit lies after now, and such a visit is
                // shown with the future label.
                if (time2.compareTo(now) == 1) {
                    str = activity.getText(R.string.future).toString();
                } else {
                    int currentYear = now.get(Calendar.YEAR);
                    int years = time2.get(Calendar.YEAR);
                    // Only calendar years are compared here. A visit in an earlier year shows
                    // currentYear minus that year, so a visit late last year still reads as one
                    // year.
                    if (years < currentYear) {
                        str = String.format(
                                activity.getString(R.string.before_year),
                                currentYear - years);
                    } else {
                        int currentDayOfYear = now.get(Calendar.DAY_OF_YEAR);
                        int daysOfYear = time2.get(Calendar.DAY_OF_YEAR);
                        // Both dates fall in the same year here, so the day-of-year difference is
                        // the day count. For example, day 140 minus day 100 gives 40, which is
                        // shown as 40 / 30 = 1 month.
                        int days = currentDayOfYear - daysOfYear;
                        if (days >= 30) {
                            str = String.format(
                                    activity.getString(R.string.before_month),
                                    days / 30);
                        } else if ((days >= 7) && (days < 30)) {
                            // Seven to 29 days show whole weeks, so 10 / 7 gives 1. Fewer than
                            // seven days show the day count itself.
                            str = String.format(
                                    activity.getString(R.string.before_week),
                                    days / 7);
                        } else {
                            str = String.format(
                                    activity.getString(R.string.before_day), days);
                        }
                    }
                }
                StringBuilder sb = new StringBuilder(str);
                holder.time.setText(sb);
            }
        } else {
            // A zero visit time has no date to compare, so the fixed before label is shown.
            holder.time.setText(R.string.before);
        }
        return convertView;
    }
}
