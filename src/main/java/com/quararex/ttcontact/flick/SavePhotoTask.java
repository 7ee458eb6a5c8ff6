/*
 * Saves a filtered photo off the main thread behind a cancelable progress dialog, then always sets
 * result -1 (Activity.RESULT_OK) and finishes the activity. Cancelling the dialog only skips its
 * dismissal; the save still completes.
 */
package com.quararex.ttcontact.flick;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;

final class SavePhotoTask extends AsyncTask {
    boolean cancelled = false;
    private ProgressDialog progressDialog;
    private PortraitEffectActivity activity;

    SavePhotoTask(PortraitEffectActivity activity) {
        this.activity = activity;
    }

    protected final Object doInBackground(Object aobj[]) {
        // The params array itself is cast, so callers must pass a Bitmap[], such as execute(new
        // Bitmap[]{bitmap}).
        Bitmap bitmap = ((Bitmap[]) aobj)[0];
        // long time operation.
        activity.savePhoto(bitmap);
        return null;
    }

    protected final void onPreExecute() {
        progressDialog =
                ProgressDialog.show(activity,
                        null, "Saving...", false, true, new SavingCancelListener(this));
    }

    protected final void onPostExecute(Object obj) {
        if (progressDialog != null && !cancelled) {
            progressDialog.dismiss();
        }
        activity.setResult(-1);
        activity.finish();
    }
}
