/*
 * Shows recommended apps in a pull-to-refresh list filled from RecommendState's sorted list, and
 * handles the responses that RecmdAppActivity.onResponse routes to onSuccess or onFailure.
 * onCreate builds the views, publishes the live instance statically and posts a delayed timeout
 * task. It then registers package and Wi-Fi receivers, fills the list from the in-memory or stored
 * cache, and finally calls RecommendManager.checkAppList with this activity as callback. Responses
 * are told apart by their tasktype entry: 102 reloads or fails the list, 104 carries a path and
 * app key and leads to an install or an error dialog, and 115 only redraws. onDestroy undoes the
 * instance, timeout and receiver setup from onCreate.
 */
package com.quararex.recommend.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.recommend.NotificationHelper;
import com.quararex.recommend.RecommendManager;
import com.quararex.recommend.http.HttpRequester;
import com.quararex.recommend.http.ResponseCallback;
import com.quararex.recommend.common.ui.DialogBuilder;
import com.quararex.recommend.lib.util.StringUtils;
import com.quararex.recommend.a.AppListCache;
import com.quararex.recommend.a.RecommendState;
import com.quararex.recommend.listview.AppListAdapter;
import com.quararex.recommend.listview.DragRefreshListView;
import com.quararex.recommend.model.AppInfo;
import com.quararex.recommend.model.AppItemList;
import com.quararex.recommend.model.DownloadTask;
import com.quararex.recommend.receiver.PackageInfoReceiver;
import com.quararex.recommend.receiver.WiFiReceiver;
import com.quararex.recommend.stat.StatReporter;
import com.quararex.recommend.util.CompressUtil;
import com.quararex.recommend.util.StatUtil;

import java.util.Map;

/**
 * 推荐应用列表Activity
 */

public class AppListActivity 
	extends RecmdAppActivity
	implements OnItemClickListener, ResponseCallback
{
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no list
	 * screen is alive.
	 */
	private static AppListActivity instance = null;
	
	public static AppListActivity getInstance() {
		return instance;
	}
	
	/**
	 * 应用列表
	 */
	DragRefreshListView appListView = null;
	/**
	 * Last list read from RecommendState.getSortedList; onItemClick maps tapped rows onto it and
	 * ignores taps while it is null.
	 */
	private AppItemList appList = null;
	private AppListAdapter adapter = null;
	/**
	 * Progress view made visible in onCreate and hidden by refreshAppList only once a non-empty
	 * list is available.
	 */
	private View loadingView ;
	/**
	 * 统计信息相关字段
	 */
	private long loadStartTime = 0;	
	/**
	 * True when onCreate found recommendList already filled in memory; refreshAppList then skips
	 * the load-time and success stats.
	 */
	private boolean usingCache = false;
	
	private WiFiReceiver wifiReceiver = null;

	/**
	 * Created with the activity, so it posts to the main looper; onDestroy must pass this same
	 * timeoutTask object to removeCallbacks for the removal to match.
	 */
	private Handler handler = new Handler();
	private Runnable timeoutTask = new AppListLoadTask(this);
	

	/**
	 * 填充应用列表到ListView
	 */
	public void refreshAppList()
	{
		// Rereads the sorted list on every call, so later changes in RecommendState are picked up;
		// on a null or empty list the loading view and old adapter rows stay as they were. adapter
		// must already exist, which onCreate ensures before its first call here.
		appList = RecommendState.getInstance().getSortedList();
		//如果从缓存列表刷新，则会有可能没有数据
		if (appList != null && appList.size() > 0) {
			if (loadingView != null) {
				loadingView.setVisibility(View.GONE);
			}
			if (appListView != null) {
				appListView.setVisibility(View.VISIBLE);
			}
			adapter.setAppList(appList);
		}
		// Stats are recorded even when the list came back empty. Example: onCreate at 5000 ms and
		// a call here at 7300 ms records list_loadtime as "2300".
		if (!usingCache) {
			StatReporter.recordStat("list_loadtime", String.valueOf(System.currentTimeMillis() - loadStartTime));
			StatReporter.recordStat("open_listSuccess");
		}
	}
	

	/**
	 * onResponse only calls this when tasktype is present, so the unboxing below does not meet
	 * null on that path.
	 */
	@Override
	public void onSuccess(Map result) {
		Integer taskType = (Integer)result.get("tasktype");
		if (taskType.intValue() == 102) {					
			this.refreshAppList();
			// Runs after refreshAppList so the pull-to-refresh indicator stops with the new rows
			// already in the adapter.
			appListView.onRefreshComplete();
		}
		//下载完成的推荐应用, 自动触发安装的过程
		else if (taskType.intValue() == 104) {
			String filePath = (String)result.get("path");
			if (!TextUtils.isEmpty(filePath)) {
				// A missing or empty path is skipped without any message.
				CompressUtil.installApk(AppListActivity.this, this, filePath, false);				
			}
		}
		else if (taskType.intValue() == 115) {
			//刷新列表
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * For list failures the error text replaces the loading label and, when non-empty, is also
	 * shown as a dialog; for 104 failures the branch depends on errcode.
	 */
	@Override
	public void onFailure(Map result) {
		Integer taskType = (Integer)result.get("tasktype");
		if (taskType.intValue() == 102) {
			
			Integer errorCode = (Integer)result.get("errcode");
			// refreshAppList is not called here, so the loading view stays visible and now carries
			// the error text.
			TextView loadingText = (TextView) findViewById(CompressUtil.getViewId(AppListActivity.this, "loadingTextView"));
	        if (loadingText != null) {
	        	loadingText.setText(HttpRequester.getErrorMessage(errorCode.intValue()));        
	        }
			
			appListView.onRefreshComplete();
			String errorMessage = HttpRequester.getErrorMessage(errorCode.intValue());
			//有错误提示时，弹出来，否则不用提示
			if (!StringUtils.isEmpty(errorMessage)) {
				DialogBuilder.showMessage(this, errorMessage);
			}
			StatReporter.recordStat("open_listFailed");
		}
		else if (taskType.intValue() == 104) {
			Integer errorCode = (Integer)result.get("errcode");
			//错误码110时，按已下载完成处理
			if (errorCode.intValue() == 110) {
				String appKey = (String)result.get("appkey");
				// The task and item updates only happen when a task exists for appKey; installApk
				// and logAppKey run either way.
				DownloadTask notification = RecommendState.getInstance().findNotification(appKey);
				if (notification != null) {
					NotificationHelper.getInstance().notifyComplete(notification);
					notification.state = 1;
					AppInfo item = RecommendState.getInstance().findItem(appKey);
					if (item != null) {
						// Status 3 becomes 1 and 2 becomes 0; any other status is left unchanged.
						if (item.status == 3) {
							item.status = 1;
						}else if (item.status == 2) {
							item.status = 0;
						}
					}
				}
				String filePath = (String)result.get("path");
				CompressUtil.installApk(AppListActivity.this, this, filePath, false);
				StatUtil.logAppKey(appKey);
			}
			else {
			
				// When the app is found with a name, the dialog names it and the method returns
				// early, so the task below is not set to state 2 in that case.
				String appKey = (String)result.get("appkey");
				if (appKey != null) {
					AppInfo item = RecommendState.getInstance().getSortedList().find(appKey);
					if (item != null && item.name != null) {
						DialogBuilder.showMessage(this, item.name+"下载失败:"+HttpRequester.getErrorMessage(errorCode.intValue()));
						return;
					}
				}
				
				// Reached when there is no app key or no named item in the sorted list; afterwards
				// any matching task is set to state 2.
				DialogBuilder.showMessage(this, "下载失败，请稍后重试");
				
				String requestAppKey = (String)result.get("appkey");
				DownloadTask notify = RecommendState.getInstance().notificationList.find(requestAppKey);
				if (notify != null) {
					notify.state = 2;
				}
			}
		}
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must precede setContentView, since Android refuses window features once content has been
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(CompressUtil.getLayoutId(AppListActivity.this, "sdw_recommend_list"));	
		loadStartTime = System.currentTimeMillis();
		
		instance = AppListActivity.this;
		
		// Views and layouts are looked up by name at runtime through CompressUtil; each button is
		// wired only if the layout contains it.
		Button btnBack = (Button)findViewById(CompressUtil.getViewId(AppListActivity.this, "btn_back"));
		if (btnBack != null) {
			btnBack.setOnClickListener(new AppListBackClickListener(this));
		}
		Button btnDownloaded = (Button)findViewById(CompressUtil.getViewId(AppListActivity.this, "btn_download_list"));
		if (btnDownloaded != null) {
			btnDownloaded.setOnClickListener(new AppListDownloadClickListener(this));
		}
		Button btnRefresh = (Button)findViewById(CompressUtil.getViewId(AppListActivity.this, "btn_update_all"));
		if (btnRefresh != null) {
			btnRefresh.setOnClickListener(new AppListRefreshClickListener(this));
		}
		
		loadingView = findViewById(CompressUtil.getViewId(AppListActivity.this, "loading"));
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}		
		
		// Created before the null check on appListView, so refreshAppList and onResume can use it
		// even when the list view is missing.
		adapter = new AppListAdapter(this, this);		
		appListView = (DragRefreshListView)findViewById(CompressUtil.getViewId(AppListActivity.this, "app_list"));
		if (appListView != null) {
			// This local shadows the loadingView field: it is a separate footer row, not the
			// progress view that refreshAppList hides.
			LinearLayout loadingView = (LinearLayout)LayoutInflater.from(this).inflate(
					CompressUtil.getLayoutId(AppListActivity.this, "sdw_recommend_list_footer"), null);
			appListView.addFooterView(loadingView);
			appListView.bindAdapter(adapter);
			appListView.setOnItemClickListener(this);
			appListView.setOnRefreshListener(new AppListRefreshListener(this));
		}
		
		// The timeout task runs 10 seconds after creation; onDestroy removes it.
		handler.postDelayed(timeoutTask, 10 * 1000);
		
		//注册应用安装/卸载广播
		PackageInfoReceiver.register(this, null);
		//增加wifi监听
		wifiReceiver = new WiFiReceiver();
		// Registered and later unregistered with the application context, so both calls use the
		// same context.
		wifiReceiver.register(getApplicationContext());
		
		StatReporter.recordStat("into_listActivity");
		
		StatReporter.reportStatus("into_listActivity");
		
		Context context = RecommendState.getInstance().getContext();
		AppItemList hasCache = RecommendState.getInstance().recommendList;
		// A non-empty in-memory list sets usingCache; otherwise the stored list is loaded and
		// shown only if non-empty, and usingCache stays false so stats are recorded.
		if (hasCache != null && hasCache.size() > 0) {
			usingCache = true;
			refreshAppList();
		}
		else {
			// 加载缓存列表
			RecommendState.getInstance().loadRecommendList();
			appList = RecommendState.getInstance().getSortedList();
			if (appList != null && appList.size() > 0) {
				refreshAppList();
			}
		}
		// Runs in every case, so a live check follows even a cached display; its result comes back
		// through onResponse.
		RecommendManager.checkAppList(context, this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared unconditionally, unlike the equality check used in DownloadActivity.
		instance = null;
		handler.removeCallbacks(timeoutTask);
		//反注册应用安装/卸载广播
		PackageInfoReceiver.unregister(this, null);
		wifiReceiver.unregister(getApplicationContext());
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (appList != null) {
			//少1个headerview
			if (position >= 1 && position-1 <= appList.size()-1) {				
				// Example: with 5 items, positions 1 to 5 map to indexes 0 to 4, while position 0
				// (header) and position 6 (footer) are ignored.
				AppInfo item = appList.get(position-1);
				if(item != null){
					//点击后，缓存列表也置为非未读
					item.isNew = false;	
					
					AppListCache store = RecommendState.getInstance().getCacheStore();
					if(store!=null){
						store.setUnread(item.appId, false);
					}				
					
					// The detail screen receives the app id and name under the extras "appid" and
					// "appname".
					Intent target = new Intent(this, AppDetailActivity.class);
					target.putExtra("appid", item.appId);
					target.putExtra("appname", item.name);
					startActivity(target);
				}				
			}
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		// Reloads the adapter each time the screen returns to the front; appList is not updated
		// here, so onItemClick keeps using the list from the last refreshAppList.
		AppItemList itemList = RecommendState.getInstance().getSortedList();
		adapter.setAppList(itemList);
		adapter.notifyDataSetChanged();
	}
}
