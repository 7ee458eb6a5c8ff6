/*
 * Holds the single shared state of the recommendation code: the ids set by the API layer, the
 * in-memory app list, the download-notification queue and the AppListCache behind both. init, or
 * attachContext directly, must run before cache-based loading works, because attachContext is what
 * creates the cache and first fills the notification queue from it.
 */
package com.quararex.recommend.a;

import android.content.Context;

import com.quararex.recommend.lib.util.StringUtils;
import com.quararex.recommend.model.AppInfo;
import com.quararex.recommend.model.AppItemList;
import com.quararex.recommend.model.DownloadQueue;
import com.quararex.recommend.model.DownloadTask;
import com.quararex.recommend.c.a.ConfigLoader;
import com.quararex.recommend.util.CompressUtil;
import com.quararex.recommend.util.NetworkUtils;

import java.util.Collections;

public class RecommendState {
	public AppListCache cacheStore;
	public Context context;
	public ConfigLoader configLoader;
	/**
	 * Created lazily by getInstance; the constructor is private, so this is the only instance.
	 */
	private static RecommendState instance;
	public AppItemList recommendList;
	public DownloadQueue notificationList;
	
	public String appId;
	public String phoneNumber;
	public String channelId;
	public String sdid;
	
	public boolean html5Selected;
	public AppListener appListener;

	/** Told when an app is dropped from the cached list. */
	public interface AppListener {
		void onAppRemoved(AppInfo info);
	}
	public String sourceTag;
	
	private RecommendState() {
		configLoader = null;
		appId = "";
		phoneNumber = "";
		channelId = "";
		sdid = "";
		html5Selected = false;
		sourceTag = "";
		recommendList = new AppItemList();
		notificationList = new DownloadQueue();
		cacheStore = null;
	}

	public void addItem(AppInfo info) {
		this.recommendList.add(info);
	}

	/**
	 * The cache is built only once, and later calls just swap the stored Context. The notification
	 * queue is reloaded from the cache only when it is null, or when it is empty while the cache
	 * reports data, so a queue that already holds tasks is kept.
	 */
	public void attachContext(Context context) {
		if(this.cacheStore == null)
			cacheStore = new AppListCache(context);
		
		this.context = context;
		if (notificationList == null
				|| (notificationList.size() == 0 && cacheStore != null && cacheStore
						.hasCache() == true))
			this.notificationList = cacheStore.loadNotifications();

		// A stored value of 0 marks the first run. The current time is then recorded under the
		// same key and also written to the file, so later calls skip this block.
		long lNetworkTime = NetworkUtils.getLong(context, "l_time_uploadactionlog");
		
		if ((long) lNetworkTime == 0L) {
			NetworkUtils.setCurrentTime(context, "l_time_uploadactionlog");
			CompressUtil.writeFile(String.valueOf(System.currentTimeMillis()),
					"tj.rc");
		}

	}

	public void setRecommendList(AppItemList recommendList) {
		this.recommendList = recommendList;
	}

	/**
	 * A null Context returns at once, leaving configLoader and the cache unset.
	 */
	public void init(Context context) {
		if (context == null)
			return;
		this.configLoader = ConfigLoader.getInstance(context);
		attachContext(context);
	};

	public static RecommendState getInstance() {
		if (instance == null)
			instance = new RecommendState();
		return instance;
	}

	public AppInfo findItem(String appId) {
		return getInstance().recommendList.find(appId);
	}

	public Context getContext() {
		return this.context;
	}

	public AppListCache getCacheStore() {
		return this.cacheStore;
	}

	public void flushCache() {
		if (this.cacheStore == null)
			return;
		if (this.cacheStore.hasCache()) {
			this.cacheStore.close();
		}
	}

	public String getAppId() {
		if (!StringUtils.isEmpty(appId))
			return appId;
		return "";
	}

	/**
	 * Only an absent or empty list is refilled from the cache, and only when the cache holds data;
	 * a non-empty list is never replaced here.
	 */
	public void loadRecommendList() {
		if(recommendList == null || recommendList.size() == 0)
		{
			if (this.cacheStore == null || this.cacheStore.hasCache() != true)
				return;
			this.recommendList = this.cacheStore.loadItems();
		}
		
	}

	/**
	 * Sorts the stored list in place by the elements' natural order, so the shared recommendList
	 * itself changes order. Returns null when there is no list.
	 */
	public AppItemList getSortedList() {
		if(recommendList == null)
			return null;
		Collections.sort(recommendList.getList());
		return recommendList;
	}

	public DownloadTask findNotification(String appKey) {
		return getInstance().notificationList.find(appKey);
	}

}
