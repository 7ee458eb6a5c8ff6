/*
 * Sends the card to the friends selected in the friends bar, on AsyncTask's background thread.
 * onPreExecute sets the status text, calls prepareSend and records the start time. The background
 * step pads its own duration, and onPostExecute either reports failure or clears the "tt_girl"
 * flag, then schedules a refresh after getPostDelay.
 */
package com.quararex.ttcontact.flick;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.api.ResponseChecks;
import com.quararex.ttcontact.api.response.BaseResponse;
import com.quararex.ttcontact.api.response.EmptyResponse;

final class SendCardTask extends AsyncTask {
	final ContactFlickActivity activity;
	private long startTime = 0;
	
	SendCardTask(ContactFlickActivity flickAc) {
		this.activity = flickAc;
	}

	private BaseResponse sendCard() {
		EmptyResponse resp = activity.api.sendInvitations(
				this.activity.friendsBar.getSelectedIds());
		// Pads the step to at least 1200 ms from onPreExecute: a call that takes 500 ms sleeps 700
		// ms, and one that takes 1500 ms does not sleep.
		long sleep = 1200 - (System.currentTimeMillis() - startTime);
		AppLog.info(sleep);
		if (sleep > 0) {
			try {
				Thread.sleep(sleep);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return resp;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return sendCard();
	}
	
	@Override
	protected final void onPostExecute(Object respRaw) {
		BaseResponse resp = (BaseResponse) respRaw;
		// Nothing is shown or scheduled once the activity reports that it has been destroyed.
		if (!activity.destroyed) {
			if (ResponseChecks.isFailure(resp)) {
				Toast.makeText(activity.getApplicationContext(), R.string.send_card_failed,
		                Toast.LENGTH_SHORT).show();
			}
			else if (activity.girlMode) {
				// clear girl mode when succeeded
				SharedPreferences settings = 
					activity.getApplicationContext().getSharedPreferences("tt_settings", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = settings.edit();
				edit.putBoolean("tt_girl", false);
				edit.commit();
			}
			
			long delay = ContactFlickActivity.getPostDelay(this.activity);
			activity.handler.postDelayed(new RefreshRunnable(this), delay);
		}
	}

	@Override
	protected final void onPreExecute() {
		activity.statusText.setText(R.string.send_your_card);
		ContactFlickActivity.prepareSend(activity);
		this.startTime = System.currentTimeMillis();
	}
}
