/*
 * Runs the recommendation jobs on fixed timers. start validates and stores the ids as
 * RecommendAPI.init does, resumes RecommendManager, builds four SchedulerTask objects with codes 0
 * to 3, posts each on the shared handler after one full interval, and then starts LocationService.
 * stop removes those four callbacks and stops location, so it relies on the task references that
 * start set.
 */
package com.quararex.recommend.api;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.quararex.location.LocationService;
import com.quararex.recommend.RecommendManager;
import com.quararex.recommend.a.RecommendState;
import com.quararex.recommend.b.ConfigManager;

public class RecommendScheduler {
	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 ms, which is one day. The refresh interval below is
	 * 21,600,000 ms, six hours.
	 */
	private static final long reportIntervalMs = 24 * 60 * 60 * 1000;
	private static final long syncIntervalMs = 24 * 60 * 60 * 1000;
	private static final long pushIntervalMs = 24 * 60 * 60 * 1000;
	private static final long refreshIntervalMs = 6 * 60 * 60 * 1000;
	
	/**
	 * Handler() with no arguments binds to the Looper of the thread that first loads this class,
	 * so that thread must have one.
	 */
	static Handler handler = new TaskHandler();

	public static SchedulerTask reportTask = null;
	public static SchedulerTask syncTask = null;
	public static SchedulerTask pushTask = null;
	public static SchedulerTask refreshTask = null;


	public static void stop()
	{
		Log.d("Rmd1.0.6h fix2", "recommend-----stopService-----");
		handler.removeCallbacks(reportTask);
		handler.removeCallbacks(syncTask);
		handler.removeCallbacks(pushTask);
		handler.removeCallbacks(refreshTask);
		
		LocationService.stop();
	}
	
	public static boolean start(Context context, String appid,
			String channelId)
	{
		Log.d("Rmd1.0.6h fix2", "recommend-----startService-----");

		if (appid == null || appid.trim().equalsIgnoreCase("")) {
			Log.d("Rmd1.0.6h fix2", "AppId must be seted");
			return false;
		}

		RecommendState.getInstance().appId = appid;

		if (channelId == null || channelId.trim().equalsIgnoreCase("")) {
			Log.d("Rmd1.0.6h fix2", "ChannelId must be seted");
			return false;
		}

		RecommendState.getInstance().channelId = channelId;

		ConfigManager.getInstance().load();

		RecommendManager.getInstance().resume(context);

		syncTask = new SchedulerTask(context, 0, syncIntervalMs);
		pushTask = new SchedulerTask(context, 1, pushIntervalMs);
		refreshTask = new SchedulerTask(context, 2, refreshIntervalMs);
		reportTask = new SchedulerTask(context, 3, reportIntervalMs);

		// Each task is first posted after its own interval, so nothing runs at start. The
		// earliest, refresh, fires six hours later.
		handler.postDelayed(syncTask, syncIntervalMs);
		handler.postDelayed(pushTask, pushIntervalMs);
		handler.postDelayed(refreshTask, refreshIntervalMs);
		handler.postDelayed(reportTask, reportIntervalMs);
		
		LocationService.start(context, "SNRecommend", "YOUR_LOCATION_APP_ID", "YOUR_LOCATION_APP_KEY", "0");
		
		return true;
	}	
}
