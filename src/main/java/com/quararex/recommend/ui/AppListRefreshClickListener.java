/*
 * Asks RecommendManager to force an app list refresh when the refresh button is tapped. Right
 * after making that request, it shows the list's refreshing indicator.
 */
package com.quararex.recommend.ui;

import android.view.View;

import com.quararex.recommend.RecommendManager;

/**
 * 点击后刷新应用列表
 * 
 */
class AppListRefreshClickListener implements View.OnClickListener {

    final AppListActivity activity;

    AppListRefreshClickListener(final AppListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        RecommendManager.forceRefreshAppList(activity.getApplicationContext(), activity);
        activity.appListView.showRefreshing();
    }
}
