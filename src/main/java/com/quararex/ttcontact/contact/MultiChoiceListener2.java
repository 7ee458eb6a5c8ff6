/*
 * Keeps a Set in step with the checkboxes of a multi-choice dialog: checking an entry adds its
 * string and unchecking removes it.
 */
package com.quararex.ttcontact.contact;

import android.content.DialogInterface;

import java.util.Set;

final class MultiChoiceListener2 implements DialogInterface.OnMultiChoiceClickListener {
    private final Set selected;
    private final String[] items;
    private ContactDetailFragment host;

    MultiChoiceListener2(ContactDetailFragment fragment, Set selectedSet,
            String[] entries) {
        host = fragment;
        selected = selectedSet;
        items = entries;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (isChecked) {
            // Because it is a Set, adding a string that is already there, or removing one that is
            // not, leaves the set unchanged.
            selected.add(items[which]);
        } else {
            selected.remove(items[which]);
        }
    }
}
