package com.quararex.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.quararex.recommend.a.RecommendState;
import com.quararex.recommend.api.RecommendAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecommendApiTest {

    @Before
    public void setUp() throws Exception {
        Sdk.reset();
    }

    @Test
    public void initStoresTheIdsAsksTheBucketAndRecordsThePosition() {
        Activity host = Sdk.host();
        assertFalse(RecommendAPI.openRecommendActivity(host));
        assertEquals("init failed", ShadowToast.getTextOfLatestToast());
        assertFalse(RecommendAPI.init(host, "", "default"));
        assertEquals("AppId must be seted", ShadowToast.getTextOfLatestToast());

        assertTrue(RecommendAPI.init(host, Sdk.APP_ID, "default"));
        assertEquals("default", RecommendState.getInstance().channelId);
        RecommendAPI.setFromPos(host, 0);
        assertEquals(0, host.getSharedPreferences("recommend_stat_prefs", Context.MODE_PRIVATE).getInt("from_pos", -1));
        Sdk.waitFor(() -> "0".equals(host.getSharedPreferences("recommend_html5_prefs", 0).getString("s_last_select", "")));
        assertTrue(Sdk.requested("api.appstore.example/sdk/bucket", "sdk_v", "1.0.6h"));
        assertTrue(Sdk.requested("api.appstore.example/sdk/bucket", "appid", Sdk.APP_ID));
    }
}
