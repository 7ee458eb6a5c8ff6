/*
 * Weak-reference async task that finds the device location for the contact list fragment and
 * uploads it to the server. The fragment is passed in as the target at each stage. onPreTarget
 * shows loading and lazily creates the fragment's LocationFinder. runInBackground finds and
 * uploads the point. onPostTarget hides loading, then either toasts a failure or hands the point
 * to the adapter.
 */
package com.quararex.ttcontact.staging;

import android.content.Context;
import android.widget.Toast;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.api.TtContactApi;
import com.quararex.ttcontact.utils.WeakAsyncTask;
import com.quararex.ttcontact.utils.location.GeoPoint;
import com.quararex.ttcontact.utils.location.LocationFinder;

final class LocateTask extends WeakAsyncTask
{
  /**
   * Application context kept so the API client and the failure toast do not depend on the
   * fragment's activity.
   */
  private Context context;

  public LocateTask(ContactListFragment contactListFragment) {
    super(contactListFragment);
    this.context = contactListFragment.getActivity().getApplicationContext();
  }

  @Override
  protected final Object runInBackground(Object target, Object... params) {
    GeoPoint geoPoint = ((ContactListFragment)target).locationClient.findLocation();

    if (geoPoint == null) {
      geoPoint = null;
    } else {
      TtContactApi api = new TtContactApi(this.context);
      // The upload result is not checked. The found point is returned whether or not the upload
      // succeeds.
      api.uploadLocation(geoPoint);
    }
    return geoPoint;
  }

  @Override
  protected final void onPreTarget(Object target) {
    ContactListFragment contactListFragment = (ContactListFragment)target;
    contactListFragment.setLoading(true);

    // The finder is created once and reused by later runs, because runInBackground reads it from
    // the fragment.
    if (contactListFragment.locationClient == null)
      contactListFragment.locationClient = new LocationFinder(contactListFragment.getActivity());
  }

  @Override
  protected final void onPostTarget(Object target, Object result) {
    ContactListFragment contactListFragment = (ContactListFragment)target;
    GeoPoint geoPoint = (GeoPoint)result;
    contactListFragment.setLoading(false);

    if (geoPoint == null) {
      Toast.makeText(this.context, R.string.get_location_failed, Toast.LENGTH_SHORT)
      .show();
    }
    else if (contactListFragment.adapter != null) {
      contactListFragment.adapter.updateLocation(geoPoint);
    }

    // Cleared on both outcomes so the fragment can tell that no task is pending.
    contactListFragment.groupLoadTask = null;
  }
}
