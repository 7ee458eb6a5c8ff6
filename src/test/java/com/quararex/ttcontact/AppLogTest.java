package com.quararex.ttcontact;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** AppLog prefixes each message with its direct caller, also from a thread's own run(). */
@RunWith(RobolectricTestRunner.class)
public class AppLogTest {

    @Test
    public void namesTheDirectCaller() throws Exception {
        ShadowLog.clear();
        AppLog.warn("from a test");
        Thread thread = new Thread() {
            @Override
            public void run() {
                AppLog.error("from a thread");
            }
        };
        thread.start();
        thread.join();
        assertEquals("[AppLogTest.namesTheDirectCaller]: from a test", ShadowLog.getLogsForTag("ttcontact").get(0).msg);
        assertEquals("[AppLogTest$1.run]: from a thread", ShadowLog.getLogsForTag("ttcontact").get(1).msg);
    }
}
