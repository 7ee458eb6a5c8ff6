package com.quararex.ttcontact.flick.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.stubs.AppServer;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.StandIns;
import com.quararex.ttcontact.flick.OwnCard;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WhoHoldMyCardActivityTest {

    private Context context;

    @Before
    public void setUp() {
        StandIns.setUp();
        context = RuntimeEnvironment.getApplication();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void holdersAreListedAndCanBeBannedAndUnbanned() throws Exception {
        String mine = OwnCard.create(context, "13800000001", "Han");
        String other = AppServer.addUser("13800000002", "Li Lei");
        AppServer.act(other, "add_qr_card", "card_id", mine, "label", "Han");
        WhoHoldMyCardActivity activity = Robolectric.buildActivity(WhoHoldMyCardActivity.class,
                new Intent(context, WhoHoldMyCardActivity.class)).setup().get();
        ListView list = activity.getListView();
        OwnCard.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("1" + context.getString(R.string.own_your_cards), text(activity.getWindow().getDecorView(), R.id.title));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Li Lei", text(row, R.id.display_name));
        assertTrue(text(row, R.id.time).endsWith(context.getString(R.string.holder_src_qr)));

        String banned = String.format(context.getString(R.string.card_update_will_not_push_to), "Li Lei");
        row.findViewById(R.id.btn_ban).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        OwnCard.await(() -> banned.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", new JSONObject(AppServer.act(mine, "get_holders")).getJSONArray("data").getJSONObject(0).getString("be_banned"));

        String unbanned = String.format(context.getString(R.string.card_update_will_push_to), "Li Lei");
        row = list.getAdapter().getView(0, row, list);
        row.findViewById(R.id.btn_ban).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        OwnCard.await(() -> unbanned.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", new JSONObject(AppServer.act(mine, "get_holders")).getJSONArray("data").getJSONObject(0).getString("be_banned"));
    }

    @Test
    public void visitorsOfMyUpdatesAreListed() throws Exception {
        String mine = OwnCard.create(context, "13800000001", "Han");
        String other = AppServer.addUser("13800000002", "Li Lei");
        AppServer.act(other, "get_cards", "card_ids", mine);
        // the device's clock is now (the server stamps the visit with the time of day)
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        WhoViewMyUpdateActivity activity = Robolectric.buildActivity(WhoViewMyUpdateActivity.class,
                new Intent(context, WhoViewMyUpdateActivity.class)).setup().get();
        ListView list = activity.getListView();
        OwnCard.await(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Li Lei", text(row, R.id.display_name));
        assertEquals(context.getString(R.string.today), text(row, R.id.time));
    }
}
