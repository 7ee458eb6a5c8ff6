/*
 * Background task that switches the card screen into flick-exchange mode, sharing state with its
 * host fragment throughout. onPreExecute creates the location finder and marks scanState 1.
 * doInBackground then starts the server exchange, connects the XMPP session, finds the location
 * and uploads it. Each step stops the chain on failure or cancellation. onPostExecute starts the
 * search timer and sets scanState 2 on success, and on failure stops the exchange and shows a
 * network error toast.
 */
package com.quararex.ttcontact.staging;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.api.ResponseChecks;
import com.quararex.ttcontact.api.response.EmptyResponse;
import com.quararex.ttcontact.utils.NetworkUtils;
import com.quararex.ttcontact.utils.location.GeoPoint;
import com.quararex.ttcontact.utils.location.LocationFinder;

final class CardFlickTask extends AsyncTask
{
  /**
   * Created in onPreExecute on the UI thread, which always runs before doInBackground reads it.
   */
  private LocationFinder detector;
  private CardFlickFragment host;

  CardFlickTask(CardFlickFragment host) {
    this(host, (byte)0);
  }

  private CardFlickTask(CardFlickFragment fragment, byte b) {
    this.host = fragment;
  }

  @Override
  protected final Object doInBackground(Object... params) {
    Boolean success;
    // onPreExecute leaves scanState unchanged when the host is stopped, so in that case this check
    // ends the task with false before any network work.
    if (host.scanState != 1) { success = false;
      return success;
    }

    // The preference defaults to true when unset and is copied to host.idleFlag before the
    // exchange request uses it.
    boolean goodlistFirst = host.getActivity()
      .getApplicationContext().getSharedPreferences("tt_settings", Context.MODE_PRIVATE)
      .getBoolean("tt_girl", true);
    host.idleFlag = goodlistFirst;

    EmptyResponse response = host.apiClient.startLocalExchange(goodlistFirst);

    if ((isCancelled()) || (ResponseChecks.isFailure(response))) {
      AppLog.error("start nfe failed or task is cancelled");
      success = false;
    } else {
      // Triggers onProgressUpdate on the UI thread, which changes the floating text to the
      // location message while the rest of the chain runs.
      publishProgress(new Void[0]);
      host.xmppSession.connect();
      if ((isCancelled()) || (!host.xmppSession.isConnected())) {
        AppLog.error("connect xmpp failed or task is cancelled");
        success = false;
      } else {
        AppLog.debug("xmpp connect success");
        GeoPoint iplocation;
        // On an emulator a fixed location is used instead of a real lookup.
        if (NetworkUtils.isEmulator(host.getActivity())) {
          iplocation = new GeoPoint(31.2109502D, 121.5931658D, 67.0F, "上海", "上海", "模拟器");
          AppLog.info("upload geo");
        } else {
          iplocation = detector.findLocation();
          // The host keeps the found point so onPostExecute can show its address. The emulator
          // branch does not assign it.
          host.utilHelper = iplocation;
          if ((isCancelled()) || (iplocation == null)) {
            AppLog.error("get location failed or task is cancelled");
            success = false;
            return success;
          }
        }
        EmptyResponse rs = host.apiClient.uploadLocation(iplocation);
        if ((ResponseChecks.isFailure(rs)) || (this.isCancelled())) {
          AppLog.error("upload location failed or task is cancelled");
          success = false;
        } else {
          success = true;
        }
      }
    }
    return success;
  }

  @Override
  protected final void onPostExecute(Object result) {
    // The result is always a Boolean set by doInBackground, so the cast and unboxing hold.
    if (((Boolean)result).booleanValue()) {
      CardFlickFragment.hideFloatProgress(this.host);
      ((TTContactActivity)this.host.getActivity()).showIntro2Hint();
      CardFlickFragment.startSearchTimer(this.host);
      this.host.scanState = 2;

      // The location line is only faded in when the host holds a point. Otherwise the mode still
      // switches, but no address is shown.
      if (this.host.utilHelper != null) {
        Animation fadeInAnimation = AnimationUtils.loadAnimation(this.host.getActivity().getApplicationContext(), android.R.anim.fade_in);
        // Overrides the platform fade-in duration so the location appears over one second (1000
        // ms).
        fadeInAnimation.setDuration(1000L);
        TextView locationTextView = this.host.locationText;
        GeoPoint utilHelper = this.host.utilHelper;
        this.host.getActivity().getApplicationContext();
        String locationText = utilHelper.getShortAddress();
        locationTextView.setText(locationText);
        this.host.locationTextContainer.setAnimation(fadeInAnimation);
        this.host.locationTextContainer.setVisibility(View.VISIBLE);
      }
    } else {
      this.host.stopExchange();
      Toast.makeText(this.host.getActivity(), R.string.net_work_failed, Toast.LENGTH_LONG)
        .show();
    }
  }

  @Override
  protected final void onPreExecute() {
    TextView textView = this.host.floatText;
    int textId = R.string.switch_to_nfc_mode;
    textView.setText(textId);
    this.detector = new LocationFinder(this.host.getActivity().getApplicationContext());
    CardFlickFragment.showFloatProgress(this.host);
    AppLog.info("switch to card flick mode");
    // A stopped host keeps its scanState, which makes doInBackground return false and sends
    // onPostExecute into its failure branch.
    if (!this.host.stopped)
      this.host.scanState = 1;
  }

  @Override
  protected final void onProgressUpdate(Object... params) {
    // Runs on the UI thread for each publishProgress call from doInBackground.
    TextView textView = this.host.floatText;
    int textId = R.string.obtain_your_location;
    textView.setText(textId);
  }
}
