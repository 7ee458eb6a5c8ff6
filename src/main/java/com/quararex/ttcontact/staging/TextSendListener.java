/*
 * Callback that takes one text value and chooses how to send it from the sms_type preference in
 * app_settings. Value 2 sends an SMS directly, and value 1 opens the intent built by ChatIntents.
 * Anything else, including the default 0, shows list dialog kind 7 with the value as its only
 * entry.
 */
package com.quararex.ttcontact.staging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.quararex.ttcontact.contact.ContactUtils;
import com.quararex.ttcontact.contact.ResultCallback;
import com.quararex.ttcontact.utils.ChatIntents;

import java.util.ArrayList;
import java.util.HashMap;

final class TextSendListener implements ResultCallback {
    private ContactDialogFragment actions;

    TextSendListener(ContactDialogFragment actions) {
        this.actions = actions;
    }

    @Override
    public final void onResult(String data) {
        ArrayList dialogArray;
        // The one-entry list puts the value under the same data1 key that the copy listeners read
        // from dialogArray by index.
        dialogArray = new ArrayList<HashMap<String, String>>();
        HashMap item = new HashMap<String, String>();
        item.put("data1", data);
        dialogArray.add(item);
        SharedPreferences pfx = actions.getActivity().getSharedPreferences("app_settings",
                Context.MODE_PRIVATE);
        int pref_type = pfx.getInt("sms_type", 0);
        if (pref_type == 2) {
            ContactUtils.sendSms((Context) actions.getActivity(), (CharSequence) data);
        } else if (pref_type == 1) {
            Intent it = ChatIntents.buildSendChatIntent(actions.getActivity(), data);
            // If no chat intent can be built, dialog kind 8 appears instead, the same one
            // FallbackListener opens. A failure to start the intent is discarded.
            if (it == null) {
                ContactDialogFragment.newInstance(8).show(actions.getFragmentManager(), "8");
            } else
                try {
                    actions.startActivity(it);
                } catch (Exception e) {
                }
        } else
            ContactDialogFragment.newListInstance(7, dialogArray).show(actions.getFragmentManager(), "7");
    }
}
