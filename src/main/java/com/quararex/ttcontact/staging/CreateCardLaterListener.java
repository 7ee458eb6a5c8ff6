/*
 * Negative button of the create-card prompt: it cancels the dialog, then finds CardFlickFragment
 * by its class-name tag and scrolls its card container to the top.
 */
package com.quararex.ttcontact.staging;

import android.content.DialogInterface;

final class CreateCardLaterListener implements DialogInterface.OnClickListener {
    private ContactDialogFragment2 fragment;

    CreateCardLaterListener(final ContactDialogFragment2 activity) {
        this.fragment = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
        ((CardFlickFragment) this.fragment.getFragmentManager()
                .findFragmentByTag(CardFlickFragment.class.getName()))
                .cardContainer.scrollToTop();
    }
}
