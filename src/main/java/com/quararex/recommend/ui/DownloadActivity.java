/*
 * Shows the download queue held in RecommendState.notificationList and lets the user stop, resume,
 * restart, install or delete tasks, by tapping a row or through a context menu whose entries
 * depend on each task's state. Each action changes the task's state field and then sends empty
 * message 0 to the handler, which requestRefresh also uses. A refresh task is posted two seconds
 * after creation. The Wi-Fi-only setting gates startDownload: off Wi-Fi it asks through a dialog
 * instead of starting. Responses arrive through RecmdAppActivity.onResponse, where onSuccess
 * installs and onFailure marks the task state 2.
 */
package com.quararex.recommend.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quararex.recommend.NotificationHelper;
import com.quararex.recommend.RecommendManager;
import com.quararex.recommend.http.ResponseCallback;
import com.quararex.recommend.common.ui.DialogBuilder;
import com.quararex.recommend.common.util.PrefsUtils;
import com.quararex.recommend.a.AppListCache;
import com.quararex.recommend.a.RecommendState;
import com.quararex.recommend.listview.DownloadListAdapter;
import com.quararex.recommend.model.AppInfo;
import com.quararex.recommend.model.DownloadQueue;
import com.quararex.recommend.model.DownloadTask;
import com.quararex.recommend.model.net.NetworkState;
import com.quararex.recommend.stat.StatReporter;
import com.quararex.recommend.util.CompressUtil;
import com.quararex.recommend.util.DownloadOperator;
import com.quararex.recommend.util.NetworkUtils;

import java.io.File;
import java.util.Map;

/**
 * 下载列表Activity
 */

public class DownloadActivity 
	extends RecmdAppActivity
  	implements OnItemClickListener, ResponseCallback	
{
	/**
	 * Cleared in onDestroy only while it still points at that activity, so an older screen being
	 * destroyed cannot erase a newer one's reference.
	 */
	private static DownloadActivity instance = null;
	public static DownloadActivity getInstance() {
		return instance;
	}
	
	private ListView downloadListView = null;
	/**
	 * Stays null when the layout has no download_list, because onCreate returns early; onItemClick
	 * checks for that.
	 */
	DownloadListAdapter adapter = null;
	
	/**
	 * Empty message 0 is the signal every action here sends after changing a task.
	 */
	Handler handler = new DownloadHandler(this);
	private Runnable refreshTask = new DownloadRefreshTask(this);

	/**
	 * 开始下载
	 * @param task
	 * @param isFromManager 是否从下载管理列表触发
	 */
	private void startDownload(DownloadTask task,boolean isFromManager) {
		//不在WIFI下且设置为仅WIFI下载时，弹出提示框
		if (!NetworkState.isWifi() && NetworkUtils.isWifiOnly()) {
			// With Wi-Fi-only on and no Wi-Fi, nothing starts here; both dialog listeners get the
			// task. A state 3 task sees only the stop listener, while other states also get a
			// neutral "WIFI下载" button wired to the resume listener.
			DownloadStopListener stopL = new DownloadStopListener(DownloadActivity.this, task);
			DownloadResumeListener resumeL = new DownloadResumeListener(DownloadActivity.this, task);
			if (task.state == 3) {
				new DialogBuilder(this).showDialog("提示", "当前网络不是WIFI，确定要下载吗?", stopL, null, null);
			}
			else {
				DialogBuilder opt = new DialogBuilder(this);
				opt.setNeutralText("WIFI下载");
				opt.showDialog("提示", "当前网络不是WIFI，确定要下载吗?", stopL, null, resumeL);
			}
		}
		else {
			// This path only sets the origin flag, marks state 5 and sends message 0; the method
			// starts no transfer itself.
			task.fromManager = isFromManager;
			task.state = 5;
			handler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * Swaps between the list layout and the empty-record layout, and does nothing unless both are
	 * in the layout.
	 */
	private void setListVisible(boolean visible) {
		LinearLayout tabListLayout = (LinearLayout)findViewById(CompressUtil.getViewId(DownloadActivity.this, "layout_listview"));
		LinearLayout tabNorecordLayout = (LinearLayout)findViewById(CompressUtil.getViewId(DownloadActivity.this, "layout_norecord"));
		if (tabListLayout != null && tabNorecordLayout != null) {
			if (visible) {
				tabListLayout.setVisibility(View.VISIBLE);
				tabNorecordLayout.setVisibility(View.GONE);
			}
			else {
				tabListLayout.setVisibility(View.GONE);
				tabNorecordLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * State 6 tasks are ignored, so a tap on a state 6 row reaches here and does nothing; other
	 * tasks are logged and started with isFromManager true.
	 */
	private void retryDownload(DownloadTask task) {
		if (task.state != 6) {
			StatReporter.reportStatus("download_from_manager");
			startDownload(task, true);	
		}
	}
	
	/**
	 * The preference write sits inside the image view check, so without that view neither the icon
	 * nor the stored 1/0 value changes; toggleWifiOnly relies on this method to store the new
	 * setting.
	 */
	private void updateWifiIcon(boolean wifiNetwork){
		ImageView imageViewWifi = (ImageView)findViewById(CompressUtil.getViewId(DownloadActivity.this.getApplicationContext(), "image_wifi_status"));
		if(imageViewWifi!=null){
			Context context = RecommendState.getInstance().context;
			if(context!=null){
				PrefsUtils.putValue(context, "recommend_settings_prefs", "b_wifi_download", wifiNetwork?1:0);
			}
			if(!wifiNetwork){
				imageViewWifi.setImageResource(CompressUtil.getDrawableId(DownloadActivity.this.getApplicationContext(), "sdw_wifi_off"));
			}
			else{
				imageViewWifi.setImageResource(CompressUtil.getDrawableId(DownloadActivity.this.getApplicationContext(), "sdw_wifi_on"));
			}
		}
	}
	
	/**
	 * Null tasks are ignored; otherwise DownloadOperator.stop runs before the refresh message.
	 */
	private void stopDownload(DownloadTask task) {
		if(task!=null){
			DownloadOperator.stop(task);
			handler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * The task is stopped before being marked state 7 and having its file removed. deleteOnExit is
	 * only reached when delete throws, and the finally block does the queue, cache, item-status
	 * and notification cleanup either way.
	 */
	public void deleteTask(DownloadTask task){
		if(task!=null){
			stopDownload(task);
			task.state = 7;
			File downloadFile = new File(task.filePath);
			try {
				downloadFile.delete();
			}
			catch(Exception ex){
				downloadFile.deleteOnExit();
			}
			finally{			
			
				DownloadQueue downloadList = RecommendState.getInstance().notificationList;
				downloadList.removeTask(task.appKey);
				
				AppListCache cache = RecommendState.getInstance().getCacheStore();
				if(cache!=null){
					cache.remove(task.appKey);
				}
				
				AppInfo item = RecommendState.getInstance().findItem(task.appKey);
				if(item!=null){
					item.updateStatus(getApplicationContext());
					RecommendManager.reportAppStatus(item);
				}			
				
				// The deleted task's own notification is cancelled.
				NotificationHelper.getInstance().cancelNotification(task.notifyId);
				
				// Checked after removeTask has taken the task out of the queue.
				if(adapter.getCount()==0)
					setListVisible(false);
				
				// The shared download notification is cancelled only when no active and no waiting
				// tasks remain.
				if(downloadList.countActive()==0&&downloadList.countWaiting()==0){
					NotificationHelper.getInstance().cancelDownloadNotification();
				}
				this.handler.sendEmptyMessage(0);
			}
		}		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(CompressUtil.getLayoutId(DownloadActivity.this, "sdw_recommend_download_list"));
		instance = DownloadActivity.this;
		
		// Shows the current Wi-Fi-only setting and writes it back to preferences through
		// updateWifiIcon.
		updateWifiIcon(NetworkUtils.isWifiOnly());	
		
		downloadListView = (ListView) findViewById(CompressUtil.getViewId(DownloadActivity.this, "download_list"));
		// The early return skips the adapter, back button, Wi-Fi toggle and refresh task.
		if (downloadListView == null) {
			setListVisible(false);
			return;
		}
		
		DownloadQueue list = RecommendState.getInstance().notificationList;	

		adapter = new DownloadListAdapter(this);
		adapter.setTaskList(list);
		
		downloadListView.setAdapter(adapter);
		downloadListView.setOnItemClickListener(this);
		
		// Makes a long press call onCreateContextMenu for a row.
		registerForContextMenu(downloadListView);		
	
		// A null or empty queue shows the empty-record layout.
		if(list!=null&&list.size()!=0)
			setListVisible(true);
		else
			setListVisible(false);
		
		Button btnBack = (Button) findViewById(CompressUtil.getViewId(DownloadActivity.this, "back"));
		if (btnBack != null) {
			btnBack.setOnClickListener(new DownloadBackClickListener(this));
		}
		// 添加WIFI设置
		ImageView imageViewWifi = (ImageView)findViewById(CompressUtil.getViewId(DownloadActivity.this, "image_wifi_status"));
		if(imageViewWifi!=null){
			imageViewWifi.setOnClickListener(new DownloadRetryClickListener(this));
		}
		
		// First periodic refresh after 2 seconds; onDestroy removes refreshTask.
		handler.postDelayed(refreshTask, 2000);
		
		StatReporter.recordStat("into_downloadActivity");
	}	

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The list has no header here, so position is the task index; with 3 tasks, position 3 or
		// higher is ignored. Taps stop state 0, retry states 4, 2, 6 and 3, and install state 1;
		// other states do nothing.
		if (adapter == null || adapter.getCount()==0) 
			return;
		if(position>adapter.getCount()-1)
			return;
		
		DownloadTask downLoadTask = (DownloadTask) adapter.getTask(position);
		
		if(downLoadTask!=null){
			if(downLoadTask.state == 0){
				stopDownload(downLoadTask);
			}else if(downLoadTask.state == 4 || 
					 downLoadTask.state == 2 ||
					 downLoadTask.state == 6)
			{
				retryDownload(downLoadTask);
			}else if(downLoadTask.state == 1){
				CompressUtil.installApkDirect(DownloadActivity.this, this, downLoadTask.filePath);
			}else if(downLoadTask.state == 3){
				// On Wi-Fi the waitForWifi flag is left as it was; startDownload may still show
				// the Wi-Fi dialog when Wi-Fi-only is on.
				if (!NetworkState.isWifi()) {
					downLoadTask.waitForWifi = false;
				}
				retryDownload(downLoadTask);
			}
		}
	}

	/**
	 * Lets other code trigger the same refresh message the actions here send.
	 */
	public void requestRefresh() {
		handler.sendEmptyMessage(0);
	}
	
	/**
	 * Only tasktype 104 is handled; a null, empty or whitespace-only path is skipped.
	 */
	@Override
	public void onSuccess(Map result) {
		Integer taskType = (Integer)result.get("tasktype");
		//（下载完成的推荐应用) 自动触发安装的过程
		if (taskType.intValue() == 104) {
			String filePath = (String)result.get("path");
			if (filePath != null && !filePath.trim().equalsIgnoreCase("")) {
				CompressUtil.installApk(DownloadActivity.this, this, filePath, false);				
			}
		}		
	}
	
	/**
	 * Stores the opposite of the current setting and reports the new mode. Example: true stores 0
	 * and shows "所有网络环境下均下载". isWifiOnly is read a second time after that store, and the confirm
	 * dialog appears only for a non-empty queue, a true reading and no Wi-Fi.
	 */
	public void toggleWifiOnly() {	
		boolean wifiDownload = NetworkUtils.isWifiOnly();
		updateWifiIcon(!wifiDownload);
		if(wifiDownload){
			DialogBuilder.showMessage(this.getApplicationContext(), "所有网络环境下均下载");
		}
		else{
			DialogBuilder.showMessage(this.getApplicationContext(), "仅使用WiFi的时候下载");
		}
		boolean isConnected = NetworkUtils.isWifiOnly();
		if (RecommendState.getInstance().notificationList.size() != 0) {
			if (isConnected && !NetworkState.isWifi()) {
				DownloadCancelAllListener listenCancel = new DownloadCancelAllListener(DownloadActivity.this);
				new DialogBuilder(this).showConfirmDialog("提示", "正在下载的任务是否需要设置为WIFI下载？", listenCancel);
			}
		}
	}

	/**
	 * Errcode 110 and other task types are ignored here; the refresh message is only sent when an
	 * app key is present.
	 */
	@Override
	public void onFailure(Map result) {
		Integer taskType = (Integer)result.get("tasktype");
		if (taskType.intValue() == 104) {
			Integer errorCode = (Integer)result.get("errcode");
			if (errorCode.intValue() != 110) {
				String requestAppKey = (String)result.get("appkey");
				if (requestAppKey != null) {
					DownloadTask down = RecommendState.getInstance().notificationList.find(requestAppKey);
					if (down != null) {
						down.state = 2;
					}
					handler.sendEmptyMessage(0);
				}				
			}
		}	
	}
	
	/**
	 * The task is fetched by the menu row id cast to int, while onCreateContextMenu uses
	 * info.position. Menu ids map to actions: 2 stop, 4 delete, 3 and 7 retry, 5 restart, 6
	 * install, 8 wait for Wi-Fi. Any other id still returns true.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();       
		long id = info.id;
		DownloadTask task = (DownloadTask)adapter.getTask((int)id);
		if (task == null)
			return false;
		
		switch(item.getItemId()){
		case 2:
			stopDownload(task);
			break;
		case 4:
			deleteTask(task);
			break;
		case 3:
			retryDownload(task);			
			break;
		case 5:			
			//调用统计
			StatReporter.reportStatus("download_from_manager");
			//清0重下
			task.downloadedSize = 0;
			// isFromManager is false here, unlike the retry path.
			startDownload(task, false);
			break;
		case 6:
			if (task.filePath != null)
				CompressUtil.installApkDirect(DownloadActivity.this, this, task.filePath);
			break;
		// State 0 tasks are left alone; other tasks get waitForWifi, state 3 and a notification
		// update.
		case 8:
			if (task != null) {
				if (task.state != 0) {
					task.waitForWifi = true;
					task.state = 3;
					NotificationHelper.getInstance().notifyStateChanged(task);
				}
			}
			break;
		case 7:
			retryDownload(task);
			break;
		}
		return true;
	}	

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
		
		// Any other menu info type leaves the menu empty.
		AdapterView.AdapterContextMenuInfo info;
	    try {
	         info = (AdapterView.AdapterContextMenuInfo) menuInfo;
	    } catch (ClassCastException e) {
	         return;
	    }
	    
	    // Entries must use the ids that onContextItemSelected switches on, so changing one side
	    // requires changing the other; states with no branch get no entries.
	    DownloadTask downTask = (DownloadTask) downloadListView.getAdapter().getItem(info.position);
	    if(downTask!=null){
            if (downTask.state == 0) {
	    		menu.add(0, 2, 0, "暂停下载");
	    		menu.add(0, 4, 0, "删除该软件");    			
    		}
	    	else if(downTask.state == 2 || 
	    			downTask.state == 4 )
	    	{
	    		menu.add(0, 3, 0, "继续下载");
	    		//当前不在WIFI下，则增加WIFI下载选项
	    		if (!NetworkState.isWifi()) {
	    			menu.add(0, 8, 0, "WIFI下载");
	    		}
	    		menu.add(0, 5, 0, "重新下载");
	    		menu.add(0, 4, 0, "删除该软件");
	    	}
	    	else if(downTask.state == 1)	{
    			menu.add(0, 6, 0, "安装软件");
	    		menu.add(0, 4, 0, "删除该软件");
	    	}
	    	else if(downTask.state == 3){
	    		menu.add(0, 7, 0, "立即下载");
	    		menu.add(0, 4, 0, "删除该软件");
	    	}
	    	else if (downTask.state == 5) {
	    		// Uses the same id 2 as the state 0 pause entry, so both reach stopDownload.
	    		menu.add(0, 2, 0, "取消下载");
	    		if (!NetworkState.isWifi()) {
	    			menu.add(0, 8, 0, "WIFI下载");
	    		}
	    		menu.add(0, 4, 0, "删除该软件");
	    	}
	    	else if (downTask.state == 6) {
	    		menu.add(0, 4, 0, "删除该软件");
	    	}
	    }
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops refreshTask if it is still queued on the handler.
		handler.removeCallbacks(refreshTask);
		if(instance == this){
			instance = null;
		}
	}
}
