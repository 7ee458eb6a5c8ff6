/*
 * OK handler for the group dialog in ContactTextEntityActivity. It maps every checked name to its
 * group id through the activity's groupIds map, saves that set as the contact's membership, and
 * then displays the chosen names.
 */
package com.quararex.ttcontact.contact;

import android.content.DialogInterface;

import java.util.HashSet;

final class MultiChoiceConfirmListener implements DialogInterface.OnClickListener {
    private final String[] names;
    private final boolean[] checked;
    private ContactTextEntityActivity activity;

    MultiChoiceConfirmListener(ContactTextEntityActivity activity, String[] names,
            boolean[] checked) {
        this.activity = activity;
        this.names= names;
        this.checked = checked;
    }

    @Override
    public final void onClick(DialogInterface dlg, int item) {
        HashSet<String> groupIds = new HashSet<String>();
        HashSet<String> groupNames = new HashSet<String>();
        for(int i=0; i<names.length; ++i) {
            if(checked[i]) {
                // String.valueOf turns a name missing from the map into the text "null" instead of
                // skipping it.
                groupIds.add(String.valueOf((Object) activity.groupIds.get(names[i])));
                groupNames.add(names[i]);
            }
        }
        ContactTextEntityActivity.saveGroupMembership(activity, groupIds);
        ContactTextEntityActivity.showGroupNames(activity, groupNames);
    }
}
