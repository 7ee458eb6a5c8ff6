/*
 * Forwards the list view's refresh action to RecommendManager.forceRefreshAppList. Unlike the
 * refresh button's listener, it leaves the refreshing indicator untouched.
 */
package com.quararex.recommend.ui;

import com.quararex.recommend.RecommendManager;
import com.quararex.recommend.listview.ListActionListener;

/**
 * 列表刷新监听
 * 
 */
class AppListRefreshListener implements ListActionListener {

    final AppListActivity activity;

    AppListRefreshListener(final AppListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onAction() {
        RecommendManager.forceRefreshAppList(activity.getApplicationContext(), activity);
    }
}
