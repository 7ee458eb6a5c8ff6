/*
 * Handles a check on the tab-bar radio group. While the group is disabled, as hideTabBar does, it
 * puts the check back on the current tab's button. Otherwise it switches the TabHost to the tab
 * for the checked button, plays the indicator slide from the old index to the new one, and records
 * the new index in currentTabIndex.
 */
package com.quararex.ttcontact.staging;

import android.view.animation.Animation;
import android.widget.RadioGroup;

import com.quararex.ttcontact.R;

/**
 * Click listener used to perform actions with tab changes.
 */
final class TabChangeListener implements RadioGroup.OnCheckedChangeListener {
    private final RadioGroup radioGroup;
    private TTContactActivity activity;

    TabChangeListener(TTContactActivity activity2, RadioGroup radioi) {
        activity = activity2;
        radioGroup = radioi;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        int nextTab = 0;
        if (!radioGroup.isEnabled()) {
            // Puts the check back on the current tab's button; that second call changes nothing.
            radioGroup.check(new int[] { R.id.tab_dialer, R.id.tab_contact, R.id.tab_flick,
                    R.id.tab_settings }[activity.currentTabIndex]);
        } else {
            // Leaving the dialer sets tabSwitchedAway and puts the dialer button back into its
            // shown-keyboard state (tag true, icon level 0).
            if (checkedId != R.id.tab_dialer) {
                activity.tabSwitchedAway = true;
                activity.showKeyboard(activity.findViewById(R.id.tab_dialer));
            }
            switch (checkedId) {
                case R.id.tab_dialer:
                    activity.tabHost.setCurrentTab(0);
                    nextTab = 0;
                    break;
                case R.id.tab_contact:
                    activity.tabHost.setCurrentTab(1);
                    // Every switch to contacts can show the first intro overlay, until it has been
                    // dismissed once.
                    TTContactActivity.showContactsIntro(activity);
                    nextTab = 1;
                    break;
                case R.id.tab_flick:
                    activity.tabHost.setCurrentTab(2);
                    nextTab = 2;
                    break;
                case R.id.tab_settings:
                    activity.tabHost.setCurrentTab(3);
                    nextTab = 3;
                    break;
                default:
                    break;
            }
            // For example, going from contacts (1) to settings (3) slides the image from 0.25 to
            // 0.75 of the parent width. Re-checking the current tab plays no animation.
            if (nextTab != activity.currentTabIndex) {
                Animation animation = TTContactActivity.buildSlideAnimation(activity.currentTabIndex,
                        nextTab);
                activity.animImage.startAnimation(animation);
                activity.currentTabIndex = nextTab;
            }
        }
    }
}
