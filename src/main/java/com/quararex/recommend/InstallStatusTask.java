/*
 * One-shot check that scheduleInstallCheck posts on the manager's delay handler. On a connected
 * wifi network it flags every queued task in state 3, the waiting-for-wifi state, to start
 * automatically. Unlike the periodic refresh, it never reposts itself and leaves retried
 * untouched.
 */
package com.quararex.recommend;

import com.quararex.recommend.a.RecommendState;
import com.quararex.recommend.model.DownloadQueue;
import com.quararex.recommend.model.DownloadTask;
import com.quararex.recommend.model.net.NetworkState;

class InstallStatusTask implements Runnable {
	final RecommendManager manager;

	InstallStatusTask(RecommendManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void run()
	{

		if (NetworkState.isConnected() == false
				|| NetworkState.isWifi() == false) {
			return;
		}

		DownloadQueue queue = RecommendState.getInstance().notificationList;

		// start the downloads that were waiting for wifi
		if (queue != null && queue.size() != 0 && queue.countWaitingForWifi() != 0) {
			for (int i = 0; i < queue.size(); i++) {
				DownloadTask dt = queue.get(i);
				if (dt != null && dt.state == 3) {
					dt.autoStart = true;
					dt.state = 5;
				}

			}
		}
	}

}
