/*
 * Public entry points of the recommendation SDK. check verifies the required activities and
 * permissions. init stores the app and channel ids in RecommendState, loads config, starts
 * RecommendManager and, when the saved view choice is missing or older than a day, queues a
 * BucketRequest. The open methods pick the HTML5 or native list screen from stored preferences and
 * wipe the caches when the choice has changed. close flushes the cache and cancels the shown
 * download notifications. The static flags carry this state between calls, and until init succeeds
 * the open methods only show a message.
 */
package com.quararex.recommend.api;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.quararex.recommend.RecommendManager;
import com.quararex.recommend.a.AppListCache;
import com.quararex.recommend.a.RecommendState;
import com.quararex.recommend.b.ConfigManager;
import com.quararex.recommend.http.RequestQueue;
import com.quararex.recommend.common.ui.DialogBuilder;
import com.quararex.recommend.common.util.IntentUtils;
import com.quararex.recommend.common.util.PrefsUtils;
import com.quararex.recommend.lib.util.StringUtils;
import com.quararex.recommend.model.AppInfo;
import com.quararex.recommend.model.AppItemList;
import com.quararex.recommend.model.DownloadQueue;
import com.quararex.recommend.model.DownloadTask;
import com.quararex.recommend.c.a.DeviceInfo;
import com.quararex.recommend.stat.StatReporter;
import com.quararex.recommend.task.BucketRequest;
import com.quararex.recommend.util.HeaderBuilder;
import com.quararex.recommend.util.NetworkUtils;
import com.quararex.recommend.ui.AppHtmlActivity;
import com.quararex.recommend.ui.AppListActivity;

public class RecommendAPI {
	public static final int MAIN_BUTTOM = 1;
	public static final int MAIN_TOP = 0;
	public static final int SETTING = 2;
	public static boolean bCurrentHTML5 = false;
	public static boolean bInit = false;
	public static boolean bLastIsHTML5 = false;
	public static boolean bNeedUpdate = false;

	/**
	 * Checks run in a fixed order and stop at the first failure, so only one message is shown per
	 * call. True comes back only when every activity and permission is present, and a null
	 * activity gives false.
	 */
	public static boolean check(Activity activity)
	{
		boolean bResult = false;
		
		if(activity != null)
		{
    		if (!IntentUtils.isActivityExists(activity, "com.quararex.recommend.ui.AppListActivity"))
			DialogBuilder.showMessage(activity, "com.quararex.recommend.ui.AppListActivity not exist, please add first");
    		else if (!IntentUtils.isActivityExists(activity, "com.quararex.recommend.ui.AppDetailActivity"))
    			DialogBuilder.showMessage(activity, "com.quararex.recommend.ui.AppDetailActivity not exist, please add first");
    		else if (!IntentUtils.isActivityExists(activity, "com.quararex.recommend.ui.DownloadActivity"))
    			DialogBuilder.showMessage(activity, "com.quararex.recommend.ui.DownloadActivity not exist, please add first");
    		else if (!IntentUtils.hasPermission(activity, "android.permission.INTERNET"))
    			DialogBuilder.showMessage(activity, "android.permission.INTERNET permission not allow, please add first");
    		else if (!IntentUtils.hasPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE"))
    			DialogBuilder.showMessage(activity, "android.permission.WRITE_EXTERNAL_STORAGE permission not allow, please add first");
    		else if (!IntentUtils.hasPermission(activity, "android.permission.READ_PHONE_STATE"))
    			DialogBuilder.showMessage(activity, "android.permission.READ_PHONE_STATE permission not allow, please add first");
    		else if (!IntentUtils.hasPermission(activity, "android.permission.ACCESS_WIFI_STATE"))
    			DialogBuilder.showMessage(activity, "android.permission.ACCESS_WIFI_STATE permission not allow, please add first");
    		else if(!IntentUtils.hasPermission(activity, "android.permission.ACCESS_NETWORK_STATE"))
    			DialogBuilder.showMessage(activity, "android.permission.ACCESS_NETWORK_STATE permission not allow, please add first");
    		else
    			bResult = true;
		}
		
		return bResult;
	}

	/**
	 * Flushes the cache first, then cancels the system notification of each queued download by its
	 * notifyId, skipping null entries. Nothing is cancelled when no Context was ever attached.
	 */
	public static void close()
	{
		RecommendState.getInstance().flushCache();
		
		DownloadQueue list = RecommendState.getInstance().notificationList;
		
		if(list != null)
		{
			Context context = RecommendState.getInstance().getContext();
			
			if(context != null)
			{
				NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				if(manager != null)
				{
					for (int i = 0; i < list.size(); i++)
					{
						DownloadTask dInfo = list.get(i);
						if(dInfo != null)
							manager.cancel(dInfo.notifyId);
					}
				}
			}
		}
	}
	
	/**
	 * Opens its own AppListCache rather than the shared one, so it also works before init. A
	 * SQLiteException while opening yields 0.
	 */
	public static int getUpdateCount(Context context)
	{
		int icount = 0;
		
		AppListCache store;
		try
		{
			store = new AppListCache(context);
		}
		catch(SQLiteException ex)
		{
			return icount;
		}
		
		AppItemList list = store.loadItems();
		
		if(list != null)
		{
			for(int i = 0; i < list.size(); i++)
			{
				AppInfo info = list.get(i);
				
				if(info == null || info.packageName == null)
					continue;
				
				// Status 0, 1 or 2 always counts, and any other status counts only when the item's
				// notify flag is set. For example, three items with statuses 0, 3 and 3, where
				// only the last has notify set, give a count of 2.
				int status = RecommendManager.getInstallStatus(context, info.packageName, info.versionCode);
				if(status == 2 || status == 1 || status ==0)
					icount++;
				else {
					if(info.notify)
						icount++;
				}
			}
			
			store.close();
		}
		
		return icount;
	}
	
	/**
	 * Returns true at once after an earlier call has succeeded. The appId is stored before the
	 * channel id is checked, so a call that fails on the channel leaves the new appId in place but
	 * bInit false, which allows a retry.
	 */
	public static boolean init(Context context, String appid, String channelId) 
	{
		if (RecommendAPI.bInit)
			return true;
		
		if (appid == null || appid.trim().equalsIgnoreCase("")) 
		{
			DialogBuilder.showMessage(context, "AppId must be seted");
			return false;
		}		

		RecommendState.getInstance().appId = appid;
		
		if (channelId == null || channelId.trim().equalsIgnoreCase("")) 
		{
			DialogBuilder.showMessage(context, "ChannelId must be seted");
			return false;
		}		

		RecommendState.getInstance().channelId = channelId;
			
		ConfigManager.getInstance().load();
		
        RecommendManager.getInstance().start(context);
		
		// A bucket request is queued only when isNeedUpdate reports a missing or stale view
		// choice. Its bundle carries the device, session, version and app id values shown.
		bNeedUpdate = isNeedUpdate(context);
		if(bNeedUpdate)
		{
			Log.d("Rmd1.0.6h fix2", "begin to get ui bucket");
			
			BucketRequest request = new BucketRequest(context);
			Bundle bundle = new Bundle();
			bundle.putString("osVersion", DeviceInfo.getInstance().osVersion);
			bundle.putString("session", HeaderBuilder.getSession());
			bundle.putString("deviceName", DeviceInfo.getInstance().deviceName);
			bundle.putString("v", "6.0");
			bundle.putString("sdk_v", "1.0.6h");

			bundle.putString("appid", RecommendState.getInstance().getAppId());
			RequestQueue.enqueue(request, bundle, false);
		}
        
		// Set last, so any early return above leaves init repeatable.
		RecommendAPI.bInit = true;
		
		return true;
	}
	
	public static boolean openRecommendActivity(Activity activity) 
	{
		if (!RecommendAPI.bInit) 
		{
			DialogBuilder.showMessage(activity, "init failed");
			return false;
		}
		else {
			
			// The current and last view choices come from preferences. If they differ, every
			// cached list and the network cache are cleared, so the other view does not show stale
			// data.
			bCurrentHTML5 = RecommendAPI.isCurrentHtml5(activity.getApplicationContext());
			bLastIsHTML5 = RecommendAPI.isLastHtml5(activity.getApplicationContext());
			
			if(bCurrentHTML5 != bLastIsHTML5)
			{
				AppListCache cache = RecommendState.getInstance().getCacheStore();
				if(cache != null)
				{
					cache.clearItems();
					cache.clearNotifications();
					cache.clearAll();
				}
				
				NetworkUtils.clearCache(activity.getApplicationContext());
			}
			
			// The last choice always wins. It becomes the current one, is saved as "1" or "0"
			// under s_cur_select, and decides whether the HTML5 or the native list activity is
			// started.
			bCurrentHTML5 = bLastIsHTML5;
			NetworkUtils.putString(activity.getApplicationContext(), "s_cur_select", bCurrentHTML5?"1":"0");
			
			RecommendState.getInstance().html5Selected = bCurrentHTML5;
			
			if(bCurrentHTML5 == false)
			{
				Log.d("Rmd1.0.6h fix2", "Current view is non html5");
				
				Intent i = new Intent(activity,AppListActivity.class);
				activity.startActivity(i);
			}
			else {
				
				Log.d("Rmd1.0.6h fix2", "Current view is html5");
				
				Intent i = new Intent(activity,AppHtmlActivity.class);
				activity.startActivity(i);
			}
		
			return true;
		}
	}

	/**
	 * Stores the position as an Integer under from_pos in the recommend_stat_prefs preferences.
	 */
	public static void setFromPos(Context context, int from)
	{
		PrefsUtils.putValue(context, "recommend_stat_prefs", "from_pos", Integer.valueOf(from));
	}

	public static void setPhoneNum(String phoneNum) 
	{
		if (phoneNum == null) {
			phoneNum = "";
		}
		RecommendState.getInstance().phoneNumber = phoneNum;
	}
	
	public static void setSdid(String sdid) 
	{
		if (sdid == null) {
			sdid = "";
		}	
		RecommendState.getInstance().sdid = sdid;
	}
	
	public static void startService(Context context, String appid, String channelId) 
	{
		RecommendScheduler.start(context, appid, channelId);
	}
	
	public static void stopService(Context context) 
	{
		RecommendScheduler.stop();
	}
	
	/**
	 * Follows the same flow as openRecommendActivity but takes a plain Context.
	 * FLAG_ACTIVITY_NEW_TASK is needed because Android requires it when an activity is started
	 * from outside an Activity.
	 */
	public static boolean openRecommendActivityFromService(Context context) 
	{
		if (!RecommendAPI.bInit) 
		{
			DialogBuilder.showMessage(context, "init failed");
			return false;
		}
		else {
			
			bCurrentHTML5 = RecommendAPI.isCurrentHtml5(context);
			bLastIsHTML5 = RecommendAPI.isLastHtml5(context);
			
			if(bCurrentHTML5 != bLastIsHTML5)
			{
				AppListCache cache = RecommendState.getInstance().getCacheStore();
				if(cache != null)
				{
					cache.clearItems();
					cache.clearNotifications();
					cache.clearAll();
				}
				
				NetworkUtils.clearCache(context);
			}
			
			bCurrentHTML5 = bLastIsHTML5;
			NetworkUtils.putString(context, "s_cur_select", bCurrentHTML5?"1":"0");
			
			RecommendState.getInstance().html5Selected = bCurrentHTML5;
			
			if(bCurrentHTML5 == false)
			{
				Log.d("Rmd1.0.6h fix2", "Current view is non html5");
				
			    Intent intent = new Intent();
			    intent.setClass(context, AppListActivity.class);
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    context.startActivity(intent);
			}
			else {
				
				Log.d("Rmd1.0.6h fix2", "Current view is html5");
				
			    Intent intent = new Intent();
			    intent.setClass(context, AppHtmlActivity.class);
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    context.startActivity(intent);
			}
		
			return true;
		}
	}

	public static void onCrash()
	{  
		StatReporter.recordStat("crash");
	}
	
	/**
	 * Only the exact string "1" gives true; an empty, missing or any other value gives false.
	 */
	private static boolean isCurrentHtml5(Context context)
	{  
		boolean bReturn = false;
		
		String obj = PrefsUtils.getString(context, "recommend_html5_prefs", "s_cur_select");

		if (!TextUtils.isEmpty(obj))
		{
			if(obj.equals("1"))
			{
				bReturn = true;
			}
			else if(obj.equals("0"))
			{
				bReturn = false;
			}
		}
		
		return bReturn;
	}
	
	/**
	 * Unlike isCurrentHtml5, this trims the value and compares it ignoring case, so " 1 " also
	 * gives true.
	 */
	private static boolean isLastHtml5(Context context)
	{  
		boolean bReturn = false;
		
		String obj = PrefsUtils.getString(context, "recommend_html5_prefs", "s_last_select");

		if (!StringUtils.isEmpty(obj))
		{
			if(obj.trim().equalsIgnoreCase("1"))
			{
				bReturn = true;
			}
			else if(obj.trim().equalsIgnoreCase("0"))
			{
				bReturn = false;
			}
		}
		
		return bReturn;
	}
	
	/**
	 * Returns false only when both choices are stored and at most 86,400,000 ms (24 hours) have
	 * passed since l_time_select_view. For example, a time saved one hour ago gives 3,600,000,
	 * which is within the limit, so no request is made. In every other case it returns true.
	 */
	private static boolean isNeedUpdate(Context context)
	{  
		boolean bReturn = true;
		String obj = PrefsUtils.getString(context, "recommend_html5_prefs", "s_cur_select");

		if (!StringUtils.isEmpty(obj))
		{
			String obj2 = PrefsUtils.getString(context, "recommend_html5_prefs", "s_last_select");
			if(!StringUtils.isEmpty(obj2))
			{
				long lCacheTime = NetworkUtils.getLong(context, "l_time_select_view");
				if(System.currentTimeMillis() - lCacheTime <= 86400000)
				{
					Log.d("Rmd1.0.6h fix2", "html5 view cache time not outdate:"+ String.valueOf(System.currentTimeMillis() - lCacheTime));
					
					bReturn = false;
				}
				else
					Log.d("Rmd1.0.6h fix2", "html5 view cache time outdate:"+ String.valueOf(System.currentTimeMillis() - lCacheTime));
					
			}
		}
		
		return bReturn;
	}
	
}
