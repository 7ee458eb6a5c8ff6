/*
 * Hosts a WebView that renders the recommendation list as a web page and exposes an AppSDK object
 * to its scripts under the name "AppSDK". onCreate shows a loading panel, configures and loads the
 * page, and posts a timeout task on handler. onPageLoaded cancels that task and sends the handler
 * a message. The activity also registers the Wi-Fi and package receivers, starts several
 * RecommendManager uploads and checks, and installs the returned APK for results of type 104.
 * onDestroy undoes this setup: it removes the timeout, tears down the WebView and unregisters both
 * receivers.
 */
package com.quararex.recommend.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.recommend.NotificationHelper;
import com.quararex.recommend.RecommendManager;
import com.quararex.recommend.common.ui.DialogBuilder;
import com.quararex.recommend.http.HttpRequester;
import com.quararex.recommend.http.ResponseCallback;
import com.quararex.recommend.a.RecommendState;
import com.quararex.recommend.js.AppSDK;
import com.quararex.recommend.model.AppInfo;
import com.quararex.recommend.model.DownloadTask;
import com.quararex.recommend.receiver.PackageInfoReceiver;
import com.quararex.recommend.receiver.WiFiReceiver;
import com.quararex.recommend.util.CompressUtil;
import com.quararex.recommend.util.StatUtil;

import java.util.Map;

/**
 * HTML5显示应用列表.
 * 
 */
public class AppHtmlActivity extends RecmdAppActivity implements ResponseCallback {

    /**
     * Only one live instance is tracked, and onDestroy clears it unconditionally.
     */
    private static AppHtmlActivity instance = null;
    private String homeUrl = "http://h5.appstore.example/2000/index.html";
   
    private LinearLayout webContainer = null;
    protected WebView webView = null;

    /**
     * Becomes true in onPageLoaded and decides whether the back key goes to the page or closes the
     * activity.
     */
    public boolean pageLoaded = false;

    /**
     * Created in onCreate only when the web container exists. It is posted on handler and removed
     * once the page loads or the activity is destroyed.
     */
    AppHtmlTimeoutTask loadTimeoutTask = null;

    private WiFiReceiver wifiReceiver = null;

    public static AppHtmlActivity getInstance() {
        return instance;
    }

    /**
     * 隐藏加载进度，显示网页.
     * 
     */
    static void showWebView(AppHtmlActivity activity) {
        // Null checks let a layout without either id still work, and the loading text is left as
        // it was.
        LinearLayout waitingLayout = (LinearLayout) activity.findViewById(CompressUtil.getViewId(activity,
                "layout_loading"));
        LinearLayout mainLayout = (LinearLayout) activity.findViewById(CompressUtil.getViewId(activity,
                "layout_webview"));

        if (waitingLayout != null) {
            waitingLayout.setVisibility(View.GONE);
        }

        if (mainLayout != null) {
            mainLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static entry point, so code that holds only the activity can switch back to the loading
     * panel with a message.
     */
    static void showLoading(AppHtmlActivity activity, String msg) {
        activity.showLoadingMessage(msg);
    }

    /**
     * 显示加载进度.
     * 
     */
    private void showLoadingMessage(String msg) {
        LinearLayout waitingLayout = (LinearLayout) findViewById(CompressUtil.getViewId(this,
                "layout_loading"));
        LinearLayout mainLayout = (LinearLayout) findViewById(CompressUtil.getViewId(this,
                "layout_webview"));

        if (waitingLayout != null) {
            waitingLayout.setVisibility(View.VISIBLE);
        }

        if (mainLayout != null) {
            mainLayout.setVisibility(View.GONE);
        }

        TextView tv = (TextView) findViewById(CompressUtil.getViewId(this, "loadingTextView"));
        if (tv != null) {
            tv.setText(msg);
        }

    }

    public void handleResult(int taskType) {
        // Any task type other than 1 closes the activity; type 1 leaves it open.
        if (taskType != 1) {
            this.finish();
        }
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * 任务成功回调.
     * 
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Map response) {
        int taskType = (Integer) (response.get("tasktype"));

        // Only type 104 is handled. A null or blank path is logged and dropped; otherwise the APK
        // at that path is installed.
        if (taskType == 104) {
            String path = (String) (response.get("path"));
            if (path == null || path.trim().equalsIgnoreCase("")) {
                Log.d("Rmd1.0.6h fix2", "invalid download path");
                return;
            }
            CompressUtil.installApk(this, this, path, false);
        }
    }

    public void requestJsVersion() {
        // Runs WebJS.getJsVersion inside the page, which works only once the page script defining
        // WebJS has loaded.
        webView.loadUrl("javascript:WebJS.getJsVersion()");
    }

    /**
     * 任务失败回调.
     * 
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onFailure(Map response) {
        int taskType = (Integer) (response.get("tasktype"));

        if (taskType == 104) {
            Integer errCode = (Integer) (response.get("errcode"));
            // errcode is unboxed for each comparison, so type 104 failures must carry it. Code 110
            // marks the notification complete, rolls the item status back and still installs the
            // APK at "path".
            if (errCode == 110) {
                String appKey = (String) response.get("appkey");
                DownloadTask task = RecommendState.getInstance().findNotification(appKey);
                if (task != null) {
                    NotificationHelper.getInstance().notifyComplete(task);
                    task.state = 1;
                    AppInfo appInfo = RecommendState.getInstance().findItem(appKey);
                    if (appInfo != null) {
                        // Status 3 becomes 1 and status 2 becomes 0. No button is rebound here,
                        // unlike on the detail screen.
                        if (appInfo.status == 3)
                            appInfo.status = 1;
                        else if (appInfo.status == 2)
                            appInfo.status = 0;
                    }
                }
                CompressUtil.installApk(this, this, (String) response.get("path"), false);

                StatUtil.logAppKey(appKey);
            }
            else if (errCode == 205) {
                // Code 205 only shows a message and changes no task state.
                DialogBuilder.showMessage(this, "WiFi联网后该应用将自动下载");
            }
            else {
                // Other codes show the app name with the text from HttpRequester.getErrorMessage
                // when the app is in the sorted list, and then return. Task state 2 is set only on
                // the generic-message path.
                String appKey = (String) (response.get("appkey"));
                if (appKey != null) {
                    AppInfo info = RecommendState.getInstance().getSortedList().find(appKey);
                    if (info != null && info.name != null) {
                        DialogBuilder.showMessage(this, info.name + "下载失败:"
                                + HttpRequester.getErrorMessage(errCode));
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

    public void onPageLoaded() {
        pageLoaded = true;

        // Sends message 3 to handler and drops the pending timeout, so the timeout task does not
        // run after a successful load.
        handler.sendEmptyMessage(3);
        handler.removeCallbacks(loadTimeoutTask);
    }

    /**
     * Initialised at construction, before onCreate, so onCreate can already post to it.
     */
    public Handler handler = new HtmlHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(CompressUtil.getLayoutId(this, "sdw_recommend_html_list"));
        // Published before the page starts loading, so getInstance returns this activity during
        // the load.
        instance = this;

        showLoadingMessage("正在加载推荐列表，请稍候");

        webContainer = (LinearLayout) findViewById(CompressUtil.getViewId(this, "layout_webview"));

        if (webContainer != null) {
            // Built with the application context and added to the container at full size;
            // onDestroy detaches and destroys it.
            webView = new WebView(getApplicationContext());
            webContainer.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT));

            WebSettings settings = webView.getSettings();
            settings.setLoadsImagesAutomatically(true);
            settings.setTextSize(WebSettings.TextSize.SMALLER);

            // 启用JavaScript
            settings.setJavaScriptEnabled(true);
            // DOM storage and an application cache in the app-private "cache" directory are
            // enabled. The cache is capped at 1024 * 1024 * 8 = 8,388,608 bytes.
            settings.setDomStorageEnabled(true);
            settings.setAppCacheEnabled(true);
            settings.setAppCachePath(getApplicationContext().getDir("cache", Context.MODE_PRIVATE)
                    .getPath());
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setAppCacheMaxSize(1024 * 1024 * 8);

            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);

            webView.setWebViewClient(new AppHtmlWebViewClient(this));
            webView.setWebChromeClient(new AppHtmlChromeClient(this));

            webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);

            // Page scripts can reach this bridge as window.AppSDK.
            webView.addJavascriptInterface(new AppSDK(this), "AppSDK");

            // The app id goes in the URL fragment followed by ';', so id "abc" gives "#abc;".
            String url = homeUrl + "#" + RecommendState.getInstance().appId + ";";

            webView.loadUrl(url);

            // web load time out
            loadTimeoutTask = new AppHtmlTimeoutTask(this);
            // The timeout is 1000 * 25 = 25,000 ms; onPageLoaded removes it if the page finishes
            // first.
            handler.postDelayed(loadTimeoutTask, 1000 * 25);

            Button okButton = (Button) findViewById(CompressUtil.getViewId(this, "back"));
            if (okButton != null) {
                okButton.setOnClickListener(new AppHtmlBackClickListener(this));
            }
            Button downloadButton = (Button) findViewById(CompressUtil.getViewId(this,
                    "btn_download_list"));
            if (downloadButton != null) {
                downloadButton.setOnClickListener(new AppHtmlDownloadClickListener(this));
            }
            Button updateButton = (Button) findViewById(CompressUtil.getViewId(this,
                    "btn_update_all"));
            if (updateButton != null) {
                updateButton.setOnClickListener(new AppHtmlReloadClickListener(this));
            }
            RecommendState.getInstance().loadRecommendList();
        }

        // Registered through the application context; onDestroy unregisters through the same
        // context so the pair matches.
        wifiReceiver = new WiFiReceiver();
        wifiReceiver.register(getApplicationContext());
        Context context = RecommendState.getInstance().getContext();
        RecommendManager.checkAppNameList(context, this);
        RecommendManager.uploadActionLog(context, this);
        RecommendManager.uploadAppInfo(context, this);
        RecommendManager.checkNotify(context, this);
        // Passing null registers the shared PackageInfoReceiver singleton, and onDestroy
        // unregisters that same object.
        PackageInfoReceiver.register(this, null);
        RecommendState.getInstance().loadRecommendList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;

        handler.removeCallbacks(loadTimeoutTask);

        // The WebView is detached from its container before its cache is cleared and it is
        // destroyed. The field is then nulled, so later calls find no view.
        webContainer.removeAllViews();
        if (webView != null) {
            webView.clearCache(false);
            webView.freeMemory();
            webView.destroy();
            webView = null;
        }
        // 手动GC
        System.gc();
        // Both receivers must have been registered in onCreate, because Android throws
        // IllegalArgumentException when unregistering a receiver it does not know.
        PackageInfoReceiver.unregister(this, null);
        wifiReceiver.unregister(getApplicationContext());
    }
    
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	
        	// Once the page has loaded, back is handed to the page's WebJS.back(); before that,
        	// back closes the activity.
        	if (pageLoaded) {
                webView.loadUrl("javascript:WebJS.back()");
            }
            else {
                finish();
            }
        } else {
        	return super.onKeyDown(keyCode, event);  
        }
        // The back key is always consumed here, whichever branch ran.
        return true; 
    }
}
