package com.quararex.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.quararex.location.storage.LocationSettings;
import com.quararex.stubs.LocationServer;
import com.quararex.ttcontact.StandIns;

import java.time.Duration;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    private Context context;
    private LocationSettings settings;

    @Before
    public void setUp() {
        StandIns.setUp();
        context = RuntimeEnvironment.getApplication();
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(4113, 6931);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(cell);
        settings = LocationSettings.getInstance(context);
        settings.setInterval(1800 * 1000L);
        settings.setSystemEnabled(true);
        settings.setCdmaEnabled(true);
    }

    @After
    public void tearDown() {
        LocationService.stop();
    }

    /** Runs what the service's thread has due after the given time. */
    private static void runFor(Duration time) {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("LocationService".equals(looper.getThread().getName())) {
                shadowOf(looper).idleFor(time);
            }
        }
    }

    @Test
    public void reportsInsideItsHoursAtItsIntervalAndAppliesTheConfig() {
        settings.setStartTime(0);
        settings.setEndTime(23);
        int before = LocationServer.REPORTS.size();
        LocationService.start(context, "SNRecommend", "YOUR_LOCATION_APP_ID", "YOUR_LOCATION_APP_KEY", "0");
        runFor(Duration.ZERO);
        assertEquals(before + 1, LocationServer.REPORTS.size());
        assertTrue(LocationServer.REPORTS.get(before).get("data").contains("\"cid\":6931"));
        assertEquals("SNRecommend", LocationServer.REPORTS.get(before).get("from").split(":")[0]);
        assertEquals(600 * 1000L, settings.getInterval());

        settings.setStartTime(0);
        settings.setEndTime(23);
        runFor(Duration.ofSeconds(600));
        assertEquals(before + 2, LocationServer.REPORTS.size());
        assertEquals(8 <= hour() && hour() <= 21, settings.isInTimeWindow());
    }

    @Test
    public void reportsNothingOutsideItsHours() {
        settings.setStartTime((hour() + 1) % 24);
        settings.setEndTime((hour() + 2) % 24);
        int before = LocationServer.REPORTS.size();
        LocationService.start(context, "SNRecommend", "YOUR_LOCATION_APP_ID", "YOUR_LOCATION_APP_KEY", "0");
        runFor(Duration.ZERO);
        runFor(Duration.ofMinutes(30));
        assertEquals(before, LocationServer.REPORTS.size());
        assertEquals(1800 * 1000L, settings.getInterval());
    }

    private static int hour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }
}
