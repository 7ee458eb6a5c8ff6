/*
 * Item click listener for the quick-dial contact chooser: it reads the number shown in the clicked
 * row and sends it, with the activity's settingKey, back to the caller in a RESULT_OK Intent, then
 * closes the chooser.
 */
package com.quararex.ttcontact.dialer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class ContactChooserItemClickListener implements
        AdapterView.OnItemClickListener {

    private ChooseQuickDialContactActivity activity;
    
    ContactChooserItemClickListener(ChooseQuickDialContactActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
            long id) {
        // Every row view must carry a ContactItemHolder as its tag, or this cast throws.
        ContactItemHolder holder = (ContactItemHolder) view.getTag();
        final String number = holder.number.getText().toString();
        Intent intent = new Intent();
        // QuickDialSettingActivity.onActivityResult reads this extra as the slot index to store
        // the number under.
        intent.putExtra(QuickDialSettingActivity.EXTRA_NUMBER,
                activity.settingKey);
        if (number != null) {
            intent.putExtra(QuickDialSettingActivity.EXTRA_TARGET, number);    
        }
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

}
