package com.quararex.ttcontact.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class JniHelperTest {

    @Test
    public void regionOfANumberComesFromTheCopiedMobDb() throws Exception {
        // The launcher's copy of the asset into files/.
        Context app = RuntimeEnvironment.getApplication();
        InputStream in = app.getAssets().open("mob.db");
        FileOutputStream out = new FileOutputStream(app.getFileStreamPath("mob.db"));
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        out.close();
        in.close();

        JniHelper helper = JniHelper.getInstance();
        int beijing = helper.getNormalizedPhonePivot("+86 138-0013-8000");
        assertEquals("北京", PhoneTypeLabels.locationNames[beijing]);
        int shenzhen = helper.getNormalizedPhonePivot("0755 8765 4321");
        assertEquals("深圳", PhoneTypeLabels.locationNames[shenzhen]);
        assertEquals(beijing, helper.getNormalizedPhonePivot("010-12345678"));
        assertEquals(0, helper.getNormalizedPhonePivot("12345"));
        // Beijing to Shenzhen is about 1,940 km.
        int metres = helper.getDistance(PhoneTypeLabels.latitudes[beijing], PhoneTypeLabels.longitudes[beijing],
                PhoneTypeLabels.latitudes[shenzhen], PhoneTypeLabels.longitudes[shenzhen]);
        assertEquals(1940000, metres, 20000);
    }

    @Test
    public void firstPinyinLetterIsUpperCaseAndSpaceForOtherCharacters() {
        JniHelper helper = JniHelper.getInstance();
        assertEquals('Z', helper.get1stPin('张'));
        assertEquals('L', helper.get1stPin('李'));
        assertEquals('J', helper.get1stPin('j'));
        assertEquals(' ', helper.get1stPin('1'));
    }
}
