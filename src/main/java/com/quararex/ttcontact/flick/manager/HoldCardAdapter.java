/*
 * Binds cards for WhoHoldMyCardActivity into list rows that show a portrait, a name, the add time
 * with its source, and a ban button. Rows are recycled through HoldViewHolder tags. Each bind
 * stores the row position on the ban button. The adapter acts as that button's user listener, so
 * after the toggle animation it reads the position back and starts a BanUserTask for that card.
 */
package com.quararex.ttcontact.flick.manager;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.api.response.CardInfo;
import com.quararex.ttcontact.utils.PortraitLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

final class HoldCardAdapter extends BaseAdapter implements View.OnClickListener {

    private ArrayList items;
    private WhoHoldMyCardActivity activity;

    /**
     * The pattern comes from the holder_time_format string and formats the date part of each row.
     */
    private CharSequence timeFormat;
    private SimpleDateFormat dateFormat;

    private int cancelColor;
    private int userColor;
    private PortraitLoader avatarLoader;

    public HoldCardAdapter(WhoHoldMyCardActivity activity) {
        avatarLoader = new PortraitLoader();
        this.activity = activity;
        timeFormat = activity.getText(R.string.holder_time_format);
        dateFormat = new SimpleDateFormat(timeFormat.toString(),
                Locale.getDefault());
        Resources res = activity.getResources();
        cancelColor = res.getColor(R.color.ban_cancel);
        userColor = res.getColor(R.color.ban_user);
    }

    /**
     * Set a new set of items to adapt
     * 
     * @param items
     *          The items to adapt.
     */
    public final void setItems(ArrayList items) {
        // The list is kept by reference and not copied. A null list counts as empty in getCount.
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
        HoldViewHolder holder;
        if (convertView == null) {
            holder = new HoldViewHolder();
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.list_item_who_hold_my_card, parent, false);
            holder.portrait = (ImageView) convertView
                    .findViewById(R.id.portrait);
            holder.displayName = (TextView) convertView
                    .findViewById(R.id.display_name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.banButton = (BanImageView) convertView
                    .findViewById(R.id.btn_ban);
            // The listener is attached only when a row is inflated. It still works for recycled
            // rows because onClick reads the position tag that each bind sets.
            holder.banButton.setOnClickListener(this);

            convertView.setTag(holder);
        } else {
            holder = (HoldViewHolder) convertView
                    .getTag();
        }

        final CardInfo card = (CardInfo) items.get(position);
        if (!TextUtils.isEmpty(card.portraitId)) {
            avatarLoader.loadPortrait(card.portraitId, holder.portrait);
        } else {
            holder.portrait
                    .setImageResource(R.drawable.portrait_default);
        }
        holder.displayName.setText(card.displayName);

        if (card.addTime != 0) {
            // The value is widened to long before it is multiplied by 1000, which gives the
            // milliseconds that Date expects.
            long time = (long) card.addTime * 1000;
            String formated = dateFormat.format(new Date(time));
            StringBuilder sb = new StringBuilder(formated);
            sb.append(' ');

            // append where the card came from
            if (card.addSource == 0) {
                // For source 0, the row shows a plain label when there is no location, or the
                // location inserted into holder_src_flick. Sources 1, 3 and 4 each append their
                // own label. Any other value appends nothing after the space.
                if (TextUtils.isEmpty(card.addLocation)) {
                    sb.append(activity.getText(R.string.get_card));
                } else {
                    sb.append(String.format(
                            activity.getString(R.string.holder_src_flick),
                            card.addLocation));
                }
            } else if (card.addSource == 1) {
                sb.append(activity.getText(R.string.holder_src_system));
            } else if (card.addSource == 3) {
                sb.append(activity.getText(R.string.holder_src_sms));
            } else if (card.addSource == 4) {
                sb.append(activity.getText(R.string.holder_src_qr));
            }
            holder.time.setText(sb);
        } else {
            // Cleared so that a recycled row does not keep the previous card's time text.
            holder.time.setText(null);
        }

        holder.banButton.setBanned(card.banned);
        // Set again on every bind so the button always reports the row it currently shows.
        holder.banButton.setTag(position);

        return convertView;
    }

    public final void onClick(View v) {
        // v is the ban button, and its tag holds the position stored by getView.
        int position = (Integer) v.getTag();
        CardInfo card = (CardInfo) items.get(position);
        // The card object itself is passed, so the task's flag change shows up when the list
        // rebinds.
        new BanUserTask(activity).execute(new CardInfo[] {
                card });
    }
}
