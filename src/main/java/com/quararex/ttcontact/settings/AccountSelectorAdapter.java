/*
 * Adapts a list of AccountTypeInfo entries for the export/import activity's account picker. Each
 * row, reused when a convertView is given, shows the entry's name, its label only when non-empty,
 * and its icon or a stock search icon when it has none. A null list yields zero rows.
 */
package com.quararex.ttcontact.settings;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.ttcontact.R;

import java.util.ArrayList;

final class AccountSelectorAdapter extends BaseAdapter {

    /**
     * Raw list; every element must be an AccountTypeInfo, since getView casts it.
     */
    private ArrayList accounts;
    private ContactsExportImportActivity activity;

    public AccountSelectorAdapter(ContactsExportImportActivity activity, ArrayList accounts) {
        this.activity = activity;
        this.accounts = accounts;
    }

    public int getCount() {
        return accounts == null ? 0 : accounts.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.list_item_account_selector,
                    parent, false);
        }

        TextView primaryText = (TextView) convertView.findViewById(R.id.text1);
        TextView secondaryText = (TextView) convertView.findViewById(R.id.text2);
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

        AccountTypeInfo accountTypeInfo = (AccountTypeInfo) accounts.get(position);

        primaryText.setText(accountTypeInfo.getName());

        // An empty or null label hides the second line with GONE, so the row shows only the name;
        // VISIBLE is set again in the other branch because a reused row may have been hidden.
        if (TextUtils.isEmpty(accountTypeInfo.getLabel())) {
            secondaryText.setVisibility(View.GONE);
        } else {
            secondaryText.setText(accountTypeInfo.getLabel());
            secondaryText.setVisibility(View.VISIBLE);
        }

        Drawable drawable = accountTypeInfo.getIcon();
        if (drawable == null) {
            drawable = activity.getResources().getDrawable(android.R.drawable.ic_menu_search);
        }

        icon.setImageDrawable(drawable);

        return convertView;
    }
}
