/*
 * Sends timer messages to RecommendManager. msg.obj must be a Context, and msg.what picks the job:
 * 0 uploads the action log, 1 uploads app info, 2 checks notify, 3 checks the app list.
 */
package com.quararex.recommend.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quararex.recommend.RecommendManager;

final class TaskHandler extends Handler {
	@Override
    public final void handleMessage(Message msg) {
		Context context = (Context)msg.obj;
		
		// A message without a Context is dropped, and codes outside 0 to 3 only reach the base
		// handler.
		if(context == null)
			return;
		
		switch (msg.what) {
			  case 0:RecommendManager.uploadActionLog(context, null);
	                    break;
			  case 1:RecommendManager.uploadAppInfo(context, null);
	                    break;
			  case 2:RecommendManager.checkNotify(context, null);
	                    break;
			  case 3:RecommendManager.checkAppList(context, null);
	                    break;
		}
		super.handleMessage(msg);
	      }
}
