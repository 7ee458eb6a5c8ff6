/*
 * Runs on the manager's periodic handler and reposts itself on every exit, so it repeats until
 * that handler's callbacks are removed. It acts only when the device is online, the wifi-only
 * setting allows it, and the notification queue has failed tasks. In that case it flags those
 * tasks to start again, cancels the shared download notification and checks again in 30 minutes.
 * Otherwise it checks again in one hour (3600000 ms).
 */
package com.quararex.recommend;

import com.quararex.recommend.util.NetworkUtils;
import com.quararex.recommend.a.RecommendState;
import com.quararex.recommend.model.DownloadQueue;
import com.quararex.recommend.model.DownloadTask;
import com.quararex.recommend.model.net.NetworkState;

class AppListRefreshTask implements Runnable {
	final RecommendManager manager;
	
	AppListRefreshTask(RecommendManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void run()
	{						
		if(NetworkState.isConnected() == false)
		{
			manager.periodicHandler.postDelayed(manager.periodicRunnable, 3600000L);
			return;
		}
		
		// downloads are limited to wifi and no wifi is connected
		if(NetworkState.isWifi()==false&&NetworkUtils.isWifiOnly()==true)
		{
			manager.periodicHandler.postDelayed(manager.periodicRunnable, 3600000L);
			return;
		}
		
		DownloadQueue queue = RecommendState.getInstance().notificationList;
		
		if(queue == null || queue.size() ==0 ||queue.countFailed()==0)
		{
			manager.periodicHandler.postDelayed(manager.periodicRunnable, 3600000L);
			return;
		}
		
		// restart the failed downloads
		for(int i=0;i<queue.size();i++)
		{
			DownloadTask dt = queue.get(i);
			// Only state 2 is reset; the notification text labels that state as a failed download.
			if(dt!=null&&dt.state == 2)
			{
				dt.autoStart = true;
				dt.retried = true;
				dt.state = 5;
			}
			
		}
		
		NotificationHelper.getInstance().cancelDownloadNotification();
		
		manager.periodicHandler.postDelayed(manager.periodicRunnable, 1800000L);
		
	}

}
