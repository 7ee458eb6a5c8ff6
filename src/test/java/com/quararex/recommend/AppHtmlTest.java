package com.quararex.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.quararex.recommend.js.AppSDK;
import com.quararex.recommend.ui.AppHtmlActivity;
import com.quararex.stubs.RecommendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppHtmlTest {

    @Before
    public void setUp() throws Exception {
        Sdk.reset();
    }

    @Test
    public void serverChoosingHtml5OpensThePageWhoseBridgeDownloadsAndInstalls() {
        RecommendServer.VIEWS.put(Sdk.APP_ID, "1");
        Application app = RuntimeEnvironment.getApplication();
        Sdk.openFromSettings(Sdk.host());   // the first time the list: the bucket answer is not in yet
        Sdk.waitFor(() -> "1".equals(app.getSharedPreferences("recommend_html5_prefs", 0).getString("s_last_select", "")));
        Intent intent = Sdk.openFromSettings(Sdk.host());
        assertEquals(AppHtmlActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<AppHtmlActivity> screen = Robolectric.buildActivity(AppHtmlActivity.class, intent).setup();
        AppHtmlActivity page = screen.get();
        WebView web = page.getWebView();
        assertEquals("http://h5.appstore.example/2000/index.html#" + Sdk.APP_ID + ";", shadowOf(web).getLastLoadedUrl());
        AppSDK sdk = (AppSDK) shadowOf(web).getJavascriptInterface("AppSDK");
        assertNotNull(sdk);
        LinearLayout webLayout = (LinearLayout) Sdk.view(page, "layout_webview");
        assertEquals(View.GONE, webLayout.getVisibility());
        sdk.onLoaded();   // what the page's onload does
        Sdk.waitFor(() -> webLayout.getVisibility() == View.VISIBLE);
        sdk.download("a2", "com.example.weather", "天气通", 12, "http://res.m.appstore.example/apk/a2.apk");
        Sdk.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(page).getNextStartedActivity().getType());
        assertEquals("javascript:WebJS.setAppStatus('com.example.weather',3)", shadowOf(web).getLastLoadedUrl());
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        screen.destroy();   // both receivers go
        assertEquals(receivers - 2, shadowOf(app).getRegisteredReceivers().size());
    }
}
