/*
 * Runs four RecommendManager calls in a fixed order, each with the shared state's context and the
 * list activity. The action log is uploaded first, then app info, then notifications and the app
 * name list are checked.
 */
package com.quararex.recommend.ui;

import android.content.Context;

import com.quararex.recommend.RecommendManager;
import com.quararex.recommend.a.RecommendState;

class AppListLoadTask implements java.lang.Runnable {

	final AppListActivity activity;
	
	AppListLoadTask(AppListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
        final Context context = RecommendState.getInstance().getContext();
        RecommendManager.uploadActionLog(context, activity);
        RecommendManager.uploadAppInfo(context, activity);
        RecommendManager.checkNotify(context, activity);
        RecommendManager.checkAppNameList(context, activity);
    }
}
