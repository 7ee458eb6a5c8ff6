package com.quararex.recommend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.recommend.ui.AppListActivity;
import com.quararex.recommend.ui.DownloadActivity;
import com.quararex.recommend.util.CompressUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Before
    public void setUp() throws Exception {
        Sdk.reset();
    }

    private static DownloadActivity openManager(AppListActivity list) {
        Sdk.view(list, "btn_download_list").performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
    }

    @Test
    public void managerListsDownloadsTogglesWifiOnlyAndInstallsFinishedOnes() {
        AppListActivity list = Sdk.openList();
        DownloadActivity empty = openManager(list);
        assertEquals(View.VISIBLE, Sdk.view(empty, "layout_norecord").getVisibility());
        Sdk.view(empty, "image_wifi_status").performClick();
        assertEquals("仅使用WiFi的时候下载", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getSharedPreferences("recommend_settings_prefs", 0).getInt("b_wifi_download", 0));
        Sdk.view(empty, "image_wifi_status").performClick();
        assertEquals("所有网络环境下均下载", ShadowToast.getTextOfLatestToast());

        Sdk.download(list, 0);
        Sdk.waitFor(() -> Sdk.task("a1").state == 1);
        shadowOf(list).clearNextStartedActivities();
        DownloadActivity manager = openManager(list);
        assertEquals(View.VISIBLE, Sdk.view(manager, "layout_listview").getVisibility());
        ListView rows = (ListView) Sdk.view(manager, "download_list");
        Sdk.waitFor(() -> rows.getChildCount() == 1);
        assertEquals("已完成", ((TextView) rows.getChildAt(0).findViewById(CompressUtil.getViewId(manager, "app_download_time"))).getText().toString());
        shadowOf(rows).performItemClick(0);
        Intent install = shadowOf(manager).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
