package com.quararex.ttcontact.dialer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;

import com.quararex.ttcontact.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The matcher behind the dialer's list: contact rows in the dialer's query order, matched by the T9 keys of
 * their names' pinyin (whole or initial syllables) or by the digits in their numbers, with highlight ranges.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchThreadTest {

    private final LinkedBlockingQueue<Message> replies = new LinkedBlockingQueue<Message>();
    private MatchThread thread;
    private Handler handler;

    @Before
    public void setUp() {
        StandIns.setUp();
        android.os.HandlerThread replyThread = new android.os.HandlerThread("replies");
        replyThread.start();
        handler = new Handler(replyThread.getLooper(), msg -> {
            replies.add(Message.obtain(msg));
            return true;
        });
    }

    @After
    public void tearDown() {
        if (thread != null) {
            thread.release();
        }
    }

    private int[] match(String digits, int[] previous) throws InterruptedException {
        thread.requestMatch(digits, previous);
        Message reply = replies.poll(5, TimeUnit.SECONDS);
        assertNotNull("no reply for " + digits, reply);
        assertEquals(1, reply.what);
        assertEquals(digits, reply.getData().getString(MatchThread.KEY_NUMBER));
        return reply.getData().getIntArray(MatchThread.KEY_COMPUTE_RESULT);
    }

    @Test
    public void matchesPinyinKeysAndNumbersAndNarrowsAPrefixResult() throws Exception {
        QuickDialSettingActivityTest.addContact("李雷", "13912345678");
        QuickDialSettingActivityTest.addContact("张三", "021-6543 2100");
        QuickDialSettingActivityTest.addContact("Wang Wu", "18600000000");
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[] { "display_name", "data1", "photo_id", "contact_id" },
                "mimetype='vnd.android.cursor.item/phone_v2' AND data1 IS NOT NULL AND data1!=''", null, "display_name");
        thread = new MatchThread(RuntimeEnvironment.getApplication(), handler);
        thread.start();
        thread.loadContacts(c);
        assertEquals(4, replies.poll(5, TimeUnit.SECONDS).what);
        // rows by name: 0 Wang Wu, 1 张三 (zhang san), 2 李雷 (li lei)
        DialerJniHelper jni = DialerJniHelper.getInstance();

        assertArrayEquals(new int[] { 1 }, match("94264726", null));
        assertEquals("zhang san", jni.getPinyin(1));
        assertArrayEquals(new int[] { 0, 5, 6, 3 }, jni.getStyle(1));
        assertArrayEquals(new int[] { 1 }, match("97", null));
        assertArrayEquals(new int[] { 0, 1, 6, 1 }, jni.getStyle(1));

        int[] initials = match("55", null);
        assertArrayEquals(new int[] { 2 }, initials);
        assertArrayEquals(new int[] { 2 }, match("5453", initials));
        assertEquals(4, jni.getStyleLen(2));

        // digits found in a number: the range is start and end in the number as stored, separators skipped
        assertArrayEquals(new int[] { 1 }, match("6543", null));
        assertEquals(0, jni.getStyleLen(1));
        assertArrayEquals(new int[] { 4, 8 }, jni.getStyle(1));
        assertArrayEquals(new int[] { 0, 1, 2 }, match("9", null));
        assertArrayEquals(new int[] { 0 }, match("99", null));
        assertArrayEquals(new int[0], match("77", null));
    }
}
