/*
 * Positive button of the create-card prompt: it cancels the dialog, opens card creation on the
 * CardFlickFragment given at construction, then scrolls that fragment's card container to the top.
 */
package com.quararex.ttcontact.staging;

import android.content.DialogInterface;

final class CreateCardNowListener implements DialogInterface.OnClickListener {
    private ContactDialogFragment2 fragment;

    private final CardFlickFragment presenter;

    CreateCardNowListener(final ContactDialogFragment2 f_, final CardFlickFragment fragment) {
        this.fragment = f_;
        this.presenter = fragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
        presenter.openCreateCard();
        presenter.cardContainer.scrollToTop();
    }
}
