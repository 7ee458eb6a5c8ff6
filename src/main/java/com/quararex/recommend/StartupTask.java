package com.quararex.recommend;

import com.quararex.recommend.a.RecommendState;

/**
 * Shortly after start or resume: takes up the cached list and reports the installs and
 * uninstalls that happened while the SDK was not running.
 */
class StartupTask implements Runnable {
	final RecommendManager manager;

	StartupTask(RecommendManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		RecommendState.getInstance().loadRecommendList();
		manager.reportInstallChanges();
	}
}
