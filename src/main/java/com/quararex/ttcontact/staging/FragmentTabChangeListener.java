/*
 * Keeps one fragment per TabHost tab in a single container, and only the selected tab's fragment
 * is shown. The constructor registers this object as the tab-change listener. `addTab` records a
 * `TabInfo` for each tag and hides any fragment the fragment manager already holds under that tag.
 * `onTabChanged` hides the previous tab's fragment, then shows the new one or creates it on first
 * use. `lastTab` is the state shared between the two methods.
 */
package com.quararex.ttcontact.staging;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TabHost;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.R;

import java.util.HashMap;

public final class FragmentTabChangeListener
  implements TabHost.OnTabChangeListener
{
	private final FragmentActivity activity;
  private final int containerId;
  private final TabHost tabHost;
  /**
   * Maps a tab tag to its `TabInfo`; a later tab added with the same tag replaces the earlier
   * entry.
   */
  private final HashMap tabs = new HashMap();
  private TabInfo lastTab;

  public FragmentTabChangeListener(FragmentActivity activity, TabHost tabHost)
  {
    this.activity = activity;
    this.tabHost = tabHost;
    this.containerId = R.id.realtabcontent;
    this.tabHost.setOnTabChangedListener(this);
  }

  public final void addTab(TabHost.TabSpec tabSpec, Class fragmentClass)
  {
    tabSpec.setContent(new TabContentCreator(this.activity));
    String tag = tabSpec.getTag();
    TabInfo tabinfo = new TabInfo(tag, fragmentClass);
    // A fragment with this tag can already exist, for example after the activity is recreated. It
    // is reused and hidden so that it does not overlap the tab that gets selected.
    tabinfo.fragment = this.activity.getSupportFragmentManager().findFragmentByTag(tag);
    if ((tabinfo.fragment != null) && (!tabinfo.fragment.isDetached()))
    {
      android.support.v4.app.FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
      transaction.hide(tabinfo.fragment);
      transaction.commit();
    }
    this.tabs.put(tag, tabinfo);
    this.tabHost.addTab(tabSpec);
  }

  @Override
  public final void onTabChanged(String tabId)
  {
    AppLog.debug("on tab changed");
    TabInfo tabinfo = (TabInfo)this.tabs.get(tabId);
    // Selecting the tab that is already current does nothing.
    if (this.lastTab != tabinfo) {
      android.support.v4.app.FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
      if ((this.lastTab != null) && (this.lastTab.fragment != null)) {
        transaction.hide(this.lastTab.fragment);
      }
      // An unknown tab id gives null here, so only the previous fragment is hidden and `lastTab`
      // becomes null.
      if (tabinfo != null) {
        if ((tabinfo.fragment != null) && (!tabinfo.fragment.isDetached())) {
          if ((tabinfo.fragment instanceof DialerFragment)) {
            if (((DialerFragment)tabinfo.fragment).firstResume)
              transaction.show(tabinfo.fragment);
            else
              transaction.show(tabinfo.fragment);
          }
          AppLog.debug("show fragment");
          transaction.show(tabinfo.fragment);
        } else {
          // First selection of a tab creates its fragment from the class, passing the tab's
          // arguments, and adds it under the tab's tag so `findFragmentByTag` can find it later.
          tabinfo.fragment = Fragment.instantiate(this.activity, tabinfo.fragmentClass.getName(), tabinfo.arguments);
          transaction.add(this.containerId, tabinfo.fragment, tabinfo.tag);
          AppLog.debug("add fragment");
        }
      }
      this.lastTab = tabinfo;
      try
      {
        // A commit that throws, for example after the activity state is saved, is logged and not
        // rethrown. `lastTab` has already been updated by this point.
        transaction.commit();
      }
      catch (Exception e)
      {
        AppLog.error(e);
      }
      // Runs the queued transaction at once so the fragment switch takes effect before this method
      // returns.
      this.activity.getSupportFragmentManager().executePendingTransactions();
    }
  }
}
