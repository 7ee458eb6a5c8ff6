/*
 * Switches the contact list between two sort modes when a tab in the radio group is checked.
 */
package com.quararex.ttcontact.staging;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.quararex.ttcontact.R;

/**
 * Both tabs swap the background highlight, set the adapter's view mode and scroll back to
 * groupWidth.
 */
final class SortTabListener implements RadioGroup.OnCheckedChangeListener {
    private ContactListFragment fragment;

    SortTabListener(ContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            // tab_abc selects mode 0, which its toast names as surname order; tab_km selects mode
            // 1, which its toast names as distance order.
            case R.id.tab_abc:
                // 通讯录排序
                if (fragment.adapter != null) {
                    fragment.getView().findViewById(R.id.bg_radio_abc).setVisibility(View.VISIBLE);
                    fragment.getView().findViewById(R.id.bg_radio_km).setVisibility(View.INVISIBLE);
                    // The mode number is the only thing passed to the adapter; the highlight views
                    // are switched here by hand so they match it.
                    fragment.adapter.setMode(0);
                    fragment.scrollContainer.startScrollAnimation(fragment.groupWidth, true);
                    Toast.makeText(fragment.getActivity(), "现在按姓氏排序", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tab_km:
                if (fragment.adapter != null) {
                    fragment.getView().findViewById(R.id.bg_radio_abc).setVisibility(View.INVISIBLE);
                    fragment.getView().findViewById(R.id.bg_radio_km).setVisibility(View.VISIBLE);
                    fragment.adapter.setMode(1);
                    fragment.scrollContainer.startScrollAnimation(fragment.groupWidth, true);
                    Toast.makeText(fragment.getActivity(), "现在按距离排序", Toast.LENGTH_SHORT).show();
                }
                break;
            // Any other checked id is ignored.
            default:
                break;
        }
    }
}
