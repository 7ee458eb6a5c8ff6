package com.quararex.ttcontact.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WeakAsyncTaskTest {

    /** Records its callbacks the way the app's tasks use them: typed params cast back. */
    static final class JoinTask extends WeakAsyncTask<String> {
        String calls = "";

        JoinTask(Object target) {
            super(target);
        }

        @Override
        protected Object runInBackground(Object target, Object... params) {
            String[] words = (String[]) params;
            return words[0] + words[1];
        }

        @Override
        protected void onPreTarget(Object target) {
            calls += "pre ";
        }

        @Override
        protected void onPostTarget(Object target, Object result) {
            calls += "post " + result;
        }
    }

    private static void finish(JoinTask task) throws Exception {
        task.get(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void liveTargetGetsCallbacksAndTypedParams() throws Exception {
        Object target = new Object();
        JoinTask task = new JoinTask(target);
        task.execute("a", "b");
        finish(task);
        assertEquals("pre post ab", task.calls);
    }

    @Test
    public void goneTargetGetsNoCallbacks() throws Exception {
        Object target = new Object();
        JoinTask task = new JoinTask(target);
        WeakReference<Object> ref = new WeakReference<Object>(target);
        target = null;
        for (int i = 0; i < 50 && ref.get() != null; i++) {
            System.gc();
        }
        task.execute("a", "b");
        assertNull(task.get(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", task.calls);
    }
}
