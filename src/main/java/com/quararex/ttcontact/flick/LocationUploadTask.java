/*
 * Drives the switch into card flick mode as an AsyncTask. onPreExecute sets the status text,
 * builds the LocationFinder and moves the activity to state 1 unless keepMode is set.
 * doInBackground then starts the local exchange, connects XMPP, finds a location and uploads it,
 * returning false at the first failure or cancellation. onPostExecute moves a successful run to
 * state 2 and fades in the address; otherwise it resets the activity and shows a network-failure
 * toast.
 */
package com.quararex.ttcontact.flick;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.TTContactMainActivity;
import com.quararex.ttcontact.api.ResponseChecks;
import com.quararex.ttcontact.api.response.EmptyResponse;
import com.quararex.ttcontact.utils.NetworkUtils;
import com.quararex.ttcontact.utils.location.GeoPoint;
import com.quararex.ttcontact.utils.location.LocationFinder;

/**
 * Starts the local exchange, connects xmpp and uploads the current location.
 */
final class LocationUploadTask extends AsyncTask {

    private ContactFlickActivity activity;
    /**
     * Built in onPreExecute on the calling thread and only read later in doInBackground.
     */
    private LocationFinder locator;
    private String errorMessage;
    
    LocationUploadTask(ContactFlickActivity activity) {
        this.activity = activity;
    }

    protected final Object doInBackground(Object... params) {
        // Runs only in state 1; with keepMode set, onPreExecute leaves state untouched, so the
        // task fails at once unless the activity was already in state 1.
        if (activity.state != 1) {
            return false;
        }
        SharedPreferences settings = activity.getApplicationContext().getSharedPreferences("tt_settings", Context.MODE_PRIVATE);
        // Defaults to true when the preference has never been written.
        activity.girlMode = settings.getBoolean("tt_girl", true);
        EmptyResponse response = activity.api.startLocalExchange(activity.girlMode);
        if (isCancelled() || ResponseChecks.isFailure(response)) {
            errorMessage = response.errorMessage;
            AppLog.error("start nfe failed or task is cancelled");
            return false;
        }
        // Switches the status text to the location step on the main thread, through
        // onProgressUpdate, before the slower XMPP and location work begins.
        publishProgress(new Void[0]);
        // connect() swallows its own errors, so success is judged only by calling isConnected()
        // afterwards.
        activity.xmppManager.connect();
        if (isCancelled() || !activity.xmppManager.isConnected()) {
            AppLog.error("connect xmpp failed or task is cancelled");
            return false;
        }

        AppLog.debug("xmpp connect success");

        GeoPoint gp = null;
        // on an emulator, use a fixed location
        if (NetworkUtils.isEmulator(activity)) {
            // The emulator branch uses a fixed point and does not assign activity.location.
            gp = new GeoPoint(31.2109502, 121.5931658, 67, "上海", "上海", "模拟器");
            AppLog.info("upload geo");
        } else {
            gp = locator.findLocation();
            // Assigned before the null check, so a failed lookup leaves activity.location null.
            activity.location = gp;
            if (isCancelled() || (gp == null)) {
                AppLog.error("get location failed or task is cancelled");
                return false;
            }
        }
        // upload location
        if (ResponseChecks.isFailure(activity.api.uploadLocation(gp)) || isCancelled()) {
            AppLog.error("upload location failed or task is cancelled");
            return false;
        }
        return true;
    }

    protected final void onPreExecute() {
        activity.statusText.setText(R.string.switch_to_nfc_mode);
        this.locator = new LocationFinder(activity.getApplicationContext());
        ContactFlickActivity.access$4800(activity);
        AppLog.info("switch to card flick mode");
        if (!activity.keepMode) {
            activity.state = 1;
        }
    }

    protected final void onPostExecute(Object obj) {
        Boolean success = (Boolean) obj;
        if(success.booleanValue()) {
            ContactFlickActivity.access$5100(activity);
            ((TTContactMainActivity)activity.getParent()).showIntroOverlay();
            ContactFlickActivity.access$5200(activity);
            activity.state = 2;
            // Only true when the device branch found a location, since this task assigns
            // activity.location nowhere else.
            if (activity.location != null) {
                Animation animation = AnimationUtils
                        .loadAnimation(activity.getApplicationContext(),
                                android.R.anim.fade_in);

                // One-second fade-in for the address container.
                animation.setDuration(1000);
                activity.getApplicationContext();
                activity.locationView.setText(activity.location.getAddress());
                activity.locationContainer.setAnimation(animation);
                activity.locationContainer.setVisibility(View.VISIBLE);
            }
        } else {
            activity.resetState();
            Toast.makeText(activity, R.string.net_work_failed, Toast.LENGTH_LONG).show();
        }
    }

    protected final void onProgressUpdate(Object... values) {
        activity.statusText.setText(R.string.obtain_your_location);
    }

}
