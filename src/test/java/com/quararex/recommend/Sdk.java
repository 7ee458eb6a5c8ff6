package com.quararex.recommend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.view.View;
import android.widget.ListView;

import com.quararex.recommend.a.RecommendState;
import com.quararex.recommend.model.DownloadTask;
import com.quararex.recommend.ui.AppListActivity;
import com.quararex.recommend.util.CompressUtil;
import com.quararex.stubs.RecommendServer;
import com.quararex.recommend.api.RecommendAPI;
import com.quararex.ttcontact.StandIns;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** The host's side for the recommend tests: fresh SDK state, the stand-ins, the settings row's calls. */
final class Sdk {
    static final String APP_ID = "YOUR_RECOMMEND_APP_ID";

    private Sdk() {
    }

    /** Forgets the SDK's process state (a new process) and starts the stand-ins. */
    static void reset() throws Exception {
        StandIns.setUp();
        RecommendAPI.bInit = false;
        Field instance = RecommendState.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** What the settings tab's row does (SettingsFragment.onSNDARecommend); returns the started intent. */
    static Intent openFromSettings(Activity host) {
        if (RecommendAPI.init(host, APP_ID, "default")) {
            RecommendAPI.setFromPos(host, 0);
            RecommendAPI.openRecommendActivity(host);
        }
        return shadowOf(host).getNextStartedActivity();
    }

    /** The settings row, then the list screen it starts, once it shows the server's three apps. */
    static AppListActivity openList() {
        AppListActivity list = Robolectric.buildActivity(AppListActivity.class, openFromSettings(host())).setup().get();
        ListView rows = (ListView) view(list, "app_list");
        waitFor(() -> rows.getAdapter().getCount() == 5);   // header, 3 apps, footer
        return list;
    }

    static View view(Activity activity, String id) {
        return activity.findViewById(CompressUtil.getViewId(activity, id));
    }

    /** Row i (from 0) of the list screen. */
    static View row(AppListActivity list, int i) {
        return ((ListView) view(list, "app_list")).getChildAt(i + 1);
    }

    /** Clicks the download button of app row i. */
    static void download(AppListActivity list, int i) {
        row(list, i).findViewById(CompressUtil.getViewId(list, "btn_download")).performClick();
    }

    static DownloadTask task(String appKey) {
        return RecommendState.getInstance().notificationList.find(appKey);
    }

    static boolean requested(String path, String key, String value) {
        synchronized (RecommendServer.class) {
            for (Map<String, String> r : RecommendServer.REQUESTS) {
                if (r.get("path").equals(path) && (key == null || value.equals(r.get(key)))) {
                    return true;
                }
            }
        }
        return false;
    }

    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper until the condition holds (the SDK's requests and downloads run on threads). */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }

    static void runFor(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }
}
