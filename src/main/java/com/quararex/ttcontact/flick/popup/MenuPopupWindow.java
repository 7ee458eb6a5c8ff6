/*
 * Focusable popup window that holds the action menu. Showing it at a location also animates the
 * buttons in. Its dismiss only starts the hide animation, and the end of that animation calls
 * dismissPopup to close the window. Tapping the background goes through the same animated dismiss.
 */
package com.quararex.ttcontact.flick.popup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quararex.ttcontact.R;

public final class MenuPopupWindow extends PopupWindow {
    private ActionMenu menu;

    public MenuPopupWindow(View view, int width, int height) {
        super(view, width, height, true);
        ViewGroup contentView = (ViewGroup)this.getContentView();
        this.menu = new ActionMenu(contentView);
        contentView.findViewById(R.id.popup_bg).setOnClickListener(new DismissClickListener(this));
    }

    public final void dismissPopup() {
        // Calls the base dismiss directly, because calling the overridden dismiss here would only
        // start the hide animation again.
        super.dismiss();
    }

    public final ActionMenu getMenu() {
        return this.menu;
    }

    // the real dismissal happens once the hide animation has finished
    @Override
    public final void dismiss() {
        this.menu.hideMenu(this);
    }

    @Override
    public final void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        this.menu.showMenu();
    }
}
