/*
 * Copies each checkbox toggle into the checked array it was given, so any holder of that array
 * sees the current choices.
 */
package com.quararex.ttcontact.contact;

import android.content.DialogInterface;

final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    private final boolean[] checked;
    private ContactTextEntityActivity activity;

    MultiChoiceListener(ContactTextEntityActivity activity, boolean[] checked) {
        this.activity = activity;
        this.checked = checked;
    }

    @Override
    public final void onClick(DialogInterface dlg, int item, boolean isChecked) {
        checked[item] = isChecked;
    }
}
