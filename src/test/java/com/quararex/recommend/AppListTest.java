package com.quararex.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.recommend.a.RecommendState;
import com.quararex.recommend.ui.AppDetailActivity;
import com.quararex.recommend.ui.AppListActivity;
import com.quararex.stubs.RecommendServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {

    @Before
    public void setUp() throws Exception {
        Sdk.reset();
    }

    @Test
    public void settingsRowOpensTheListWhichLoadsTheServersApps() {
        Intent intent = Sdk.openFromSettings(Sdk.host());
        assertEquals(AppListActivity.class.getName(), intent.getComponent().getClassName());
        AppListActivity list = Robolectric.buildActivity(AppListActivity.class, intent).setup().get();
        ListView rows = (ListView) Sdk.view(list, "app_list");
        Sdk.waitFor(() -> rows.getAdapter().getCount() == 5);
        assertEquals(View.GONE, Sdk.view(list, "loading").getVisibility());
        assertTrue(Sdk.requested("api.appstore.example/sdk/list", "from_pos", "0"));

        shadowOf(rows).performItemClick(1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("a1", detail.getStringExtra("appid"));
        assertEquals("随手记账", detail.getStringExtra("appname"));
    }

    @Test
    public void refreshButtonAndPullBothAskTheServerAgain() {
        AppListActivity list = Sdk.openList();
        int before = RecommendServer.REQUESTS.size();
        Sdk.view(list, "btn_update_all").performClick();
        Sdk.waitFor(() -> RecommendServer.REQUESTS.size() > before);
        assertTrue(Sdk.requested("api.appstore.example/sdk/list", null, null));

        ListView rows = (ListView) Sdk.view(list, "app_list");
        Sdk.waitFor(() -> "".equals(((TextView) rows.getChildAt(0)).getText().toString()));   // refresh complete
        int beforePull = RecommendServer.REQUESTS.size();
        long t = SystemClock.uptimeMillis();
        rows.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        rows.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 600, 0));
        rows.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 600, 0));
        assertEquals("正在刷新...", ((TextView) rows.getChildAt(0)).getText().toString());
        Sdk.waitFor(() -> RecommendServer.REQUESTS.size() > beforePull);
    }

    @Test
    public void detailLoadsFromTheServerAndShowsTheApp() {
        AppListActivity list = Sdk.openList();
        shadowOf((ListView) Sdk.view(list, "app_list")).performItemClick(2);
        Intent intent = shadowOf(list).getNextStartedActivity();
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
        Sdk.waitFor(() -> Sdk.view(detail, "detail_layout").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, Sdk.view(detail, "loading_layout").getVisibility());
        assertTrue(Sdk.requested("api.appstore.example/sdk/detail", "dappid", "a2"));
        assertEquals("天气通：简单好用。欢迎下载。", ((TextView) Sdk.view(detail, "appDescTextView")).getText().toString());
        assertEquals("天气通工作室", ((TextView) Sdk.view(detail, "appauthorTextView")).getText().toString());
        assertEquals("下载", ((Button) Sdk.view(detail, "downloadButton")).getText().toString());
        Sdk.waitFor(() -> Sdk.requested("images.example/shot/a2_2.png", null, null));   // the middle screenshot
    }

    @Test
    public void downloadButtonFetchesTheApkAndHandsItToTheInstaller() throws Exception {
        com.quararex.ttcontact.StandIns.fileUrisThrow();
        AppListActivity list = Sdk.openList();
        Sdk.download(list, 0);
        Sdk.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent install = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(RecommendServer.APKS.get("a1").length,
                list.getContentResolver().openInputStream(install.getData()).readAllBytes().length);
        assertEquals(1, Sdk.task("a1").state);
        NotificationManager nm = (NotificationManager) list.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(Sdk.task("a1").notifyId));
    }

    private static void install(Context context, String packageName, int versionCode) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.versionCode = versionCode;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(app);
    }

    @Test
    public void installsAreReportedToTheServerWhileRunningAndAcrossARestart() throws Exception {
        org.robolectric.shadows.ShadowBuild.setModel("ZTE U880+");
        AppListActivity list = Sdk.openList();
        Sdk.download(list, 0);
        Sdk.download(list, 1);
        Sdk.waitFor(() -> RecommendState.getInstance().findItem("a1").status == 1
                && RecommendState.getInstance().findItem("a2").status == 1);

        install(list, "com.example.ledger", 3);
        list.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.ledger")));
        Sdk.waitFor(() -> Sdk.requested("api.appstore.example/sdk/status", "dappid", "a1"));
        assertTrue(Sdk.requested("api.appstore.example/sdk/status", "status", "install"));
        assertTrue(Sdk.requested("api.appstore.example/sdk/status", "deviceName", "ZTE U880+"));

        // the process ends; a2 is installed while the SDK is not running; the settings row starts it again
        Sdk.reset();
        install(list, "com.example.weather", 12);
        Sdk.openList();
        Sdk.runFor(Duration.ofSeconds(1));   // the start-up check
        Sdk.waitFor(() -> Sdk.requested("api.appstore.example/sdk/status", "dappid", "a2"));
        assertTrue(Sdk.requested("api.appstore.example/sdk/status", "status", "install"));
    }
}
