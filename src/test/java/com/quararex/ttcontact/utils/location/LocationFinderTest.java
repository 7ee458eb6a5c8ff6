package com.quararex.ttcontact.utils.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.quararex.ttcontact.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class LocationFinderTest {

    private Context context;
    private ShadowTelephonyManager phone;

    @Before
    public void setUp() {
        StandIns.setUp();
        context = RuntimeEnvironment.getApplication();
        phone = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
    }

    @Test
    public void knownCellGivesItsPointAndUnknownNone() {
        GsmCellLocation gsm = new GsmCellLocation();
        gsm.setLacAndCid(4113, 6931);
        phone.setNetworkOperator("46000");
        phone.setCellLocation(gsm);
        GeoPoint point = new LocationFinder(context).findLocation();
        assertEquals(31.2304, point.latitude, 1e-6);
        assertEquals(121.4737, point.longitude, 1e-6);
        assertEquals("人民广场", point.street);

        gsm.setLacAndCid(4113, 6932);
        phone.setCellLocation(gsm);
        assertNull(new LocationFinder(context).findLocation());
    }

    @Test
    public void cdmaCellIsLookedUpBySystemNetworkAndStation() {
        CdmaCellLocation cdma = new CdmaCellLocation();
        cdma.setCellLocationData(3417, Integer.MAX_VALUE, Integer.MAX_VALUE, 13824, 2);
        phone.setNetworkOperator("46003");
        phone.setCellLocation(cdma);
        assertEquals("广州", new LocationFinder(context).findLocation().city);
    }
}
