package com.quararex.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.quararex.recommend.api.RecommendAPI;
import com.quararex.recommend.ui.AppListActivity;
import com.quararex.recommend.ui.TestActivity;
import com.quararex.recommend.util.CompressUtil;
import com.quararex.stubs.RecommendServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The background work: the list screen's uploads and checks, the scheduler, the update count. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    @Before
    public void setUp() throws Exception {
        Sdk.reset();
    }

    @After
    public void tearDown() {
        RecommendAPI.stopService(null);
    }

    private static boolean uploaded(String endpoint, String text) {
        synchronized (RecommendServer.class) {
            for (String[] upload : RecommendServer.UPLOADS) {
                if (upload[0].equals(endpoint) && upload[1].contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void listScreenSendsTheLogTheInstalledAppsAndChecksNotifyAndNames() {
        AppListActivity list = Sdk.openList();
        // Six hours and a week later, as far as the SDK's stamps go.
        list.getSharedPreferences("recommend_html5_prefs", 0).edit().putLong("l_time_uploadactionlog", 0).commit();
        CompressUtil.writeFile("0", "tj.rc");
        Sdk.runFor(Duration.ofSeconds(10));
        Sdk.waitFor(() -> uploaded("actionlog", "|into_listActivity|") && uploaded("appinfo", "com.quararex.ttcontact|"));
        assertTrue(uploaded("actionlog", Sdk.APP_ID + "|default|0\n"));
        Sdk.waitFor(() -> Sdk.requested("api.appstore.example/sdk/notify", "v", "6.0")
                && Sdk.requested("api.appstore.example/sdk/appnames", null, null));
        Sdk.waitFor(() -> RecommendAPI.getUpdateCount(list) == 3);   // all three are promoted since timestamp 0
    }

    @Test
    public void sampleHostShowsTheCountStartsTheSchedulerAndOpensTheList() {
        TestActivity host = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertEquals("可更新数目：0", ((TextView) Sdk.view(host, "updateCountText")).getText().toString());
        Sdk.view(host, "button1").performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(AppListActivity.class.getName(), intent.getComponent().getClassName());

        Sdk.runFor(Duration.ofHours(6));   // the scheduler's notify check
        Sdk.waitFor(() -> Sdk.requested("api.appstore.example/sdk/notify", "appid", "YOUR_APP_ID"));
    }
}
