/*
 * Background initialization. doInBackground first prepares account storage and logs the app,
 * product and channel ids. It then sets up AutoTestSender device info with the application
 * context, fetches a guid with the argument "212", and finally refreshes the config, in that
 * order.
 */
package com.quararex.woa;

import android.content.Context;
import android.os.AsyncTask;

/**
 * 初始化任务，后台异步进行初始化。
 */
public final class InitTask extends AsyncTask {

    private Context context;//上下文

    public InitTask(Context context) {
        super();
        this.context = context;
    }


	@Override
	protected final Object doInBackground(Object[] param) {
		AccountStorage.prepare(context);

		Logger.logInfo("InitTask", "appid: " + AppKeys.loadAppId(context));
		Logger.logInfo("InitTask", "productid: " + AppKeys.loadProductId(context));
		Logger.logInfo("InitTask", "channelid: " + AppKeys.loadChannelId(context));
		
		AutoTestSender.initDeviceInfo(context.getApplicationContext());
		//获取guid
		GuidFetcher.fetchGuid(context, "212");

		// 更新最新配置信息
		ConfigService.refreshConfig(context);
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
	}
}
