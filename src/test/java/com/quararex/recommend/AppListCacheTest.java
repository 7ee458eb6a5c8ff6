package com.quararex.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quararex.recommend.a.AppListCache;
import com.quararex.recommend.model.AppInfo;
import com.quararex.recommend.model.DownloadQueue;
import com.quararex.recommend.model.DownloadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppListCacheTest {

    @Test
    public void appsAndDownloadsSurviveAReopen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppListCache cache = new AppListCache(app);
        assertFalse(cache.hasCache());
        AppInfo info = new AppInfo();
        info.appId = "a1";
        info.name = "随手记账";
        info.isNew = true;
        info.notify = true;
        info.status = 1;   // downloaded, not installed
        cache.saveApp(info);
        DownloadTask task = new DownloadTask(app, info);
        task.state = 0;   // cut off by the end of the process
        task.downloadedSize = 100;
        cache.saveTask(task);
        cache.close();

        AppListCache reopened = new AppListCache(app);
        assertTrue(reopened.hasCache());
        AppInfo read = reopened.getAppInfo("a1");
        assertEquals("随手记账", read.name);
        assertTrue(read.isNew && read.notify);
        assertEquals(1, read.status);
        reopened.setUnread("a1", false);
        assertFalse(reopened.loadItems().get(0).isNew);
        DownloadQueue queue = reopened.loadNotifications();
        assertEquals(2, queue.find("a1").state);
        assertEquals(100, queue.find("a1").downloadedSize);

        reopened.remove("a1");
        assertEquals(0, reopened.loadNotifications().size());
        reopened.clearAll();
        assertNull(reopened.getAppInfo("a1"));
        assertEquals(0, reopened.getAppIds().size());
    }
}
