package com.quararex.recommend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.ListView;

import com.quararex.recommend.a.AppListCache;
import com.quararex.recommend.model.AppInfo;
import com.quararex.recommend.model.DownloadTask;
import com.quararex.recommend.ui.AppListActivity;
import com.quararex.recommend.ui.DownloadActivity;
import com.quararex.stubs.RecommendServer;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The download engine's rules: resume with Range, the periodic retry, waiting for WiFi. */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        Sdk.reset();
        context = RuntimeEnvironment.getApplication();
    }

    /** A download left from an earlier run: the first bytes on disk, paused (state 4). */
    private DownloadTask leftOver(String appId, int bytesOnDisk) throws Exception {
        AppInfo info = new AppInfo();
        info.read(RecommendServer.APPS.get(appId));
        DownloadTask task = new DownloadTask(context, info);
        task.state = 4;
        task.downloadedSize = bytesOnDisk;
        task.fileSize = RecommendServer.APKS.get(appId).length;
        new java.io.File(task.filePath).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(task.filePath)) {
            out.write(RecommendServer.APKS.get(appId), 0, bytesOnDisk);
        }
        AppListCache cache = new AppListCache(context);
        cache.saveTask(task);
        cache.close();
        return task;
    }

    @Test
    public void pausedDownloadsResumeFromTheBytesOnDisk() throws Exception {
        DownloadTask partial = leftOver("a1", 20000);
        leftOver("a3", RecommendServer.APKS.get("a3").length);
        DownloadTask whole = leftOver("a2", 20000);
        Sdk.openList();   // init takes the downloads up again
        DownloadActivity manager = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        ListView rows = (ListView) Sdk.view(manager, "download_list");

        shadowOf(rows).performItemClick(0);   // a paused task: tap resumes it
        Sdk.waitFor(() -> Sdk.task("a1").state == 1);
        assertTrue(Sdk.requested("res.m.appstore.example/apk/a1.apk", "Range", "bytes=20000-"));
        assertArrayEquals(RecommendServer.APKS.get("a1"), Files.readAllBytes(Paths.get(partial.filePath)));

        shadowOf(rows).performItemClick(1);   // already complete on disk: the server answers 416
        Sdk.waitFor(() -> Sdk.task("a3").state == 1);
        assertEquals(RecommendServer.APKS.get("a3").length, Files.size(Paths.get(Sdk.task("a3").filePath)));

        RecommendServer.rangesIgnored = true;   // the whole file comes again: it replaces the bytes on disk
        shadowOf(rows).performItemClick(2);
        Sdk.waitFor(() -> Sdk.task("a2").state == 1);
        assertArrayEquals(RecommendServer.APKS.get("a2"), Files.readAllBytes(Paths.get(whole.filePath)));
    }

    @Test
    public void failedDownloadsAreRetriedOnceByThePeriodicTask() {
        AppListActivity list = Sdk.openList();
        byte[] weather = RecommendServer.APKS.remove("a2");
        RecommendServer.APKS.remove("a3");
        Sdk.download(list, 1);
        Sdk.download(list, 2);
        Sdk.waitFor(() -> Sdk.task("a2").state == 2 && Sdk.task("a3").state == 2);

        RecommendServer.APKS.put("a2", weather);   // a2 comes back, a3 stays missing
        Sdk.runFor(Duration.ofMinutes(20));
        Sdk.waitFor(() -> Sdk.task("a2").state == 1 && Sdk.task("a3").state == 6);
        assertTrue(Sdk.task("a2").retried == false && Sdk.task("a3").retried);
    }

    @Test
    public void wifiOnlyDownloadsWaitUntilWifiComesOn() {
        context.getSharedPreferences("recommend_settings_prefs", 0).edit().putInt("b_wifi_download", 1).commit();
        AppListActivity list = Sdk.openList();
        Sdk.download(list, 0);
        Sdk.waitFor(() -> Sdk.task("a1").state == 3);
        assertFalse(Sdk.requested("res.m.appstore.example/apk/a1.apk", null, null));

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        context.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        Sdk.runFor(Duration.ofSeconds(20));
        Sdk.waitFor(() -> Sdk.task("a1").state == 1);
    }
}
