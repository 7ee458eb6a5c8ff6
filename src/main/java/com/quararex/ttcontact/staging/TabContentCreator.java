package com.quararex.ttcontact.staging;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Gives each tab an empty content view; the tab's fragment shows in its own container.
 */
final class TabContentCreator implements TabHost.TabContentFactory {
    private final Context context;

    TabContentCreator(Context context) {
        this.context = context;
    }

    @Override
    public final View createTabContent(String tag) {
        View view = new View(context);
        view.setMinimumWidth(0);
        view.setMinimumHeight(0);
        return view;
    }
}
