package com.quararex.ttcontact;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's default TabHost shadow keeps its own tab list and never tells the OnTabChangeListener of the
 * first tab, so a tab manager that adds its fragments from onTabChanged shows nothing. With these shadows
 * (listed in robolectric.properties) the framework's TabHost runs, as on the phone.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
