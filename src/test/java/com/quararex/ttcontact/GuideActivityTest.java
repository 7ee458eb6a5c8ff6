package com.quararex.ttcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.quararex.ttcontact.staging.TTContactActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The guide: a tap shows the next page; a tap on the last one leaves, opening the main screen on the first run. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Before
    public void setUp() {
        StandIns.setUp();
    }

    private GuideActivity tapThrough() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class)).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.guide_view_pager);
        ImageView indicator = (ImageView) activity.findViewById(R.id.guide_indicator);
        for (int page = 1; page <= 3; page++) {
            pager.getChildAt(0).performClick();
            assertEquals(page, pager.getCurrentItem());
            assertEquals(page, indicator.getDrawable().getLevel());
            assertFalse(activity.isFinishing());
        }
        pager.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void lastPageEndsTheFirstRunAndOpensTheMainScreen() {
        GuideActivity first = tapThrough();
        assertEquals(TTContactActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertFalse(first.getSharedPreferences("tt_settings", Context.MODE_PRIVATE).getBoolean("first_run.debug", true));

        // Later (from the settings) the guide just closes.
        assertNull(shadowOf(tapThrough()).getNextStartedActivity());
    }
}
