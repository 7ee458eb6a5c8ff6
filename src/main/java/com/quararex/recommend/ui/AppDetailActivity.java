/*
 * Shows the details of one recommended app, whose id arrives in the launching intent's "appid"
 * extra. onCreate finds the AppInfo in RecommendState, falling back to the cache store. It then
 * either shows the info at once or, when the info needs a refresh, shows a loading panel and
 * queues a DetailLoadTask whose result arrives in onSuccess or onFailure. The static instance lets
 * PackageChangeHandler call refreshDownloadButton while the screen is open. onResume does the
 * same, so the button matches the current status. Results of type 104 lead to installing the APK
 * at the returned path.
 */
package com.quararex.recommend.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quararex.recommend.NotificationHelper;
import com.quararex.recommend.common.ui.DialogBuilder;
import com.quararex.recommend.http.RequestQueue;
import com.quararex.recommend.http.ResponseCallback;
import com.quararex.recommend.common.util.DateFormatter;
import com.quararex.recommend.common.util.ImageLoader;
import com.quararex.recommend.a.AppListCache;
import com.quararex.recommend.a.RecommendState;
import com.quararex.recommend.model.AppInfo;
import com.quararex.recommend.model.DownloadTask;
import com.quararex.recommend.stat.StatReporter;
import com.quararex.recommend.task.DetailLoadTask;
import com.quararex.recommend.util.CompressUtil;
import com.quararex.recommend.util.HeaderBuilder;
import com.quararex.recommend.util.ImageOptions;
import com.quararex.recommend.util.StatUtil;

import java.util.Map;

/**
 * 应用程序明细.
 * 
 */
public class AppDetailActivity extends RecmdAppActivity implements ResponseCallback {
    /**
     * Set in onCreate and cleared in onDestroy only if it still points at this activity, so
     * destroying an older screen does not wipe a newer screen's registration.
     */
    private static AppDetailActivity instance = null;
    private String appId;
    private AppInfo appInfo;
    /**
     * Set to the current millis only on the refresh path. onSuccess subtracts it from the time of
     * the result, so a result 1500 ms later is recorded as "1500".
     */
    private long loadStartTime = 0;

    public static AppDetailActivity getInstance() {
        return instance;
    }

    /**
     * Fills each labelled field from appInfo. Each view is null-checked, so a layout lacking one
     * of the ids just leaves that field out.
     */
    private void showAppDetail(AppInfo appInfo) {
        if (appInfo == null)
            return;

        TextView tv = (TextView) findViewById(CompressUtil.getViewId(this, "appNameTextView"));
        if (tv != null) {
            tv.setText(appInfo.name);
        }

        tv = (TextView) findViewById(CompressUtil.getViewId(this, "appauthorTextView"));
        if (tv != null) {
            tv.setText(appInfo.author);
        }

        tv = (TextView) findViewById(CompressUtil.getViewId(this, "appDownNumTextView"));
        if (tv != null) {
            tv.setText("下载数量:" + appInfo.downloadCount);
        }

        tv = (TextView) findViewById(CompressUtil.getViewId(this, "appDescTextView"));
        if (tv != null) {
            // Carriage returns and newlines are removed, not replaced by spaces, so "a\r\nb" is
            // shown as "ab".
            tv.setText(appInfo.description.replaceAll("\r", "").replaceAll("\n", ""));
        }

        tv = (TextView) findViewById(CompressUtil.getViewId(this, "appCreateTimeTextView"));
        if (tv != null) {
            tv.setText(DateFormatter.format(DateFormatter.toDate(appInfo.createTime), "yyyy年MM月dd日 HH点"));
        }

        tv = (TextView) findViewById(CompressUtil.getViewId(this, "appVersionTextView"));
        if (tv != null) {
            tv.setText(appInfo.version);
        }

        tv = (TextView) findViewById(CompressUtil.getViewId(this, "appSizeTextView"));
        if (tv != null) {
            tv.setText(appInfo.size);
        }

        tv = (TextView) findViewById(CompressUtil.getViewId(this, "appLanguageTextView"));
        if (tv != null) {
            tv.setText(appInfo.language);
        }

        ImageView iv = (ImageView) findViewById(CompressUtil.getViewId(this, "appIconImageView"));
        // The placeholder background is set only while no icon drawable is held. ImageLoader then
        // loads the icon from a URL made by adding appInfo.iconUrl after a fixed host.
        if (appInfo.iconDrawable == null && iv != null) {
            iv.setBackgroundResource(CompressUtil.getDrawableId(this, "sdw_recommend_icon_backimg"));
        }
        if (iv != null) {
            Context context = getApplicationContext();
            String url = "http://res.m.appstore.example" + appInfo.iconUrl;
            
            context = getApplicationContext();
            
            ImageLoader.display(context, iv, url, ImageOptions.defaultOptions());
        }

        // Status is recomputed here too, so the button matches the info just shown.
        refreshDownloadButton();

        Gallery gl = (Gallery) findViewById(CompressUtil.getViewId(this, "gallery"));
        if (gl != null) {
            if (appInfo.screenshots != null) {
                // Screenshot URLs are separated by ';' and the gallery opens on the middle one:
                // "a;b;c" gives 3 items and selection 1. split drops trailing empty parts, so
                // "a;b;" gives 2 items and selection 1.
                String[] screenshots = appInfo.screenshots.split(";");
                gl.setAdapter(new ScreenshotAdapter(this, this, screenshots));
                gl.setSelection(screenshots.length / 2);
            }
        }
    }

    /**
     * Switches between the loading panel and the scrolling detail panel. These two layouts are not
     * null-checked, so both ids must exist in the layout.
     */
    private void showLoading(boolean show) {
        LinearLayout waitingLayout = (LinearLayout) findViewById(CompressUtil.getViewId(
                getApplicationContext(), "loading_layout"));
        ScrollView mainLayout = (ScrollView) findViewById(CompressUtil.getViewId(getApplicationContext(),
                "detail_layout"));

        if (show) {
            waitingLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);

            TextView tv = (TextView) findViewById(CompressUtil.getViewId(getApplicationContext(),
                    "loadingTextView"));

            if (tv != null) {
                tv.setText("正在加载详情...");
            }
        }
        else {
            waitingLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing until appInfo is known. Otherwise updateStatus recomputes the status for this
     * context, and then CompressUtil binds the button to that status.
     */
    public void refreshDownloadButton() {
        if (appInfo != null) {
            appInfo.updateStatus(this);
            Button downloadButton = (Button) findViewById(CompressUtil.getViewId(this,
                    "downloadButton"));
            CompressUtil.bindDownloadButton(this, this, downloadButton, appInfo, false);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Map response) {
        // Every response map must carry an Integer under "tasktype"; a missing entry fails when
        // the cast is unboxed.
        int taskType = (Integer) (response.get("tasktype"));

        // Type 103 ends the loading started in onCreate: the detail is shown from appInfo, the
        // loading panel is hidden and the elapsed time is recorded under "detail_loadtime".
        if (taskType == 103) {
            showAppDetail(appInfo);
            showLoading(false);

            // stat.
            long interval = System.currentTimeMillis() - loadStartTime;
            StatReporter.recordStat("detail_loadtime", String.valueOf(interval));
        }

        else if (taskType == 104) {
            String path = (String) (response.get("path"));

            // A null or blank path is only logged; "  " trims to empty and is skipped, so
            // installApk never receives a blank path from here.
            if (path == null || path.trim().equalsIgnoreCase("")) {
                Log.d("Rmd1.0.6h fix2", "invalid download path");
                return;
            }
            CompressUtil.installApk(this, this, path, false);
        }

    }

    @Override
    @SuppressWarnings("unchecked")
    public void onFailure(Map response) {
        int taskType = (Integer) (response.get("tasktype"));

        if (taskType == 104) {
            int errCode = (Integer) (response.get("errcode"));
            // For error code 110, the matching notification is marked complete and its task state
            // set to 1. The APK at "path" is still installed, and then the app key is logged.
            if (errCode == 110) {
                String appKey = (String) response.get("appkey");
                DownloadTask task = RecommendState.getInstance().findNotification(appKey);
                if (task != null) {
                    NotificationHelper.getInstance().notifyComplete(task);
                    task.state = 1;
                    if (appInfo != null) {
                        // Status 3 steps back to 1 and status 2 back to 0; any other status is
                        // left unchanged before the button is rebound.
                        if (appInfo.status == 3)
                            appInfo.status = 1;
                        else if (appInfo.status == 2)
                            appInfo.status = 0;
                        refreshDownloadButton();
                    }
                }
                String path = (String) response.get("path");
                CompressUtil.installApk(this, this, path, false);

                StatUtil.logAppKey(appKey);
            }
            else {
                // Any other error shows a message naming the app when the sorted list has it, and
                // that branch returns at once. So task state 2 is set only when no named entry was
                // found.
                String appKey = (String) (response.get("appkey"));
                if (appKey != null) {
                    AppInfo info = RecommendState.getInstance().getSortedList().find(appKey);
                    if (info != null && info.name != null) {
                        DialogBuilder.showMessage(this, info.name + "下载失败，请稍后重试");
                        return;
                    }
                }

                DialogBuilder.showMessage(this, "下载失败，请稍后重试");
                appKey = (String) response.get("appkey");

                DownloadTask task = RecommendState.getInstance().notificationList.find(appKey);
                if (task != null) {
                    task.state = 2;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(CompressUtil.getLayoutId(this, "sdw_recommend_soft_detail"));
        // Published before the intent checks, so the instance is set even when the activity
        // finishes right away; onDestroy clears it again.
        instance = this;

        Intent intent = getIntent();

        if (intent == null) {
            finish();
            return;
        }
        if (intent.getExtras() == null) {
            finish();
            return;
        }

        appId = getIntent().getStringExtra("appid");
        String appName = null;
        String key = appId;

        // The "appid" extra is the key into RecommendState's items.
        appInfo = RecommendState.getInstance().findItem(key);

        if (appInfo == null) {
            AppListCache inst = RecommendState.getInstance().getCacheStore();
            if (inst != null) {
                appInfo = inst.getAppInfo(appId);
                // The cached entry is added and then looked up again by key, so appInfo ends up as
                // whatever RecommendState returns for the key after the add.
                RecommendState.getInstance().addItem(appInfo);
                appInfo = RecommendState.getInstance().findItem(key);
            }
        }

        // With no info from either source there is nothing to show, so the screen closes.
        if (appInfo == null) {
            finish();
            return;
        }

         appName = getIntent().getStringExtra("appname");

        if (appName != null) {
            TextView tv = (TextView) findViewById(CompressUtil.getViewId(this, "titleNameView"));

            if (tv != null) {
                tv.setText(appName);
            }
        }

        Button okButton = (Button) findViewById(CompressUtil.getViewId(this, "back"));
        if (okButton != null) {
            okButton.setOnClickListener(new CloseClickListener(this));
        }

        // Info that needs no refresh is shown at once. Otherwise the detail is requested with the
        // common parameters plus "dappid", and the screen stays in loading mode until onSuccess.
        if (!appInfo.needsRefresh) {
            showAppDetail(appInfo);
        }
        else {
            loadStartTime = System.currentTimeMillis();

            showLoading(true);
            // reload the app detail.
            DetailLoadTask task = new DetailLoadTask(getApplicationContext(), this);
            final Bundle info = HeaderBuilder.buildCommonParams();
            info.putString("dappid", appInfo.appId);

            RequestQueue.enqueue(task, info, false);
        }

        // Entry into the detail screen is recorded for stats with the app id, whichever path was
        // taken above.
        if (appInfo != null) {
            StatReporter.recordStat("into_whichDetail", appInfo.appId);
            StatReporter.reportStatus("into_detailActivity|" + appInfo.appId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen refreshes the button, picking up any status changes made while
        // it was hidden.
        refreshDownloadButton();
    }
}
