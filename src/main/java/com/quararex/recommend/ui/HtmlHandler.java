/*
 * Runs UI work for AppHtmlActivity chosen by msg.what: 0 opens the URL string in msg.obj and 1 and
 * 2 show fixed messages. 3 reads activity.pageLoaded when handled and either records a failure
 * with a loading message or records success and shows the web view.
 */
package com.quararex.recommend.ui;

import android.os.Handler;
import android.os.Message;

import com.quararex.recommend.common.ui.DialogBuilder;
import com.quararex.recommend.common.util.IntentUtils;
import com.quararex.recommend.stat.StatReporter;

class HtmlHandler 
	extends Handler 
{
	final AppHtmlActivity activity;
	
	HtmlHandler(AppHtmlActivity htmlActivity){
		this.activity = htmlActivity;
	}
	
	@Override
	public void handleMessage(Message msg){
		switch(msg.what){
		case 0:
			String urlString = (String)msg.obj;
			
			IntentUtils.openUrl(activity, urlString);
			break;
		case 1:
			DialogBuilder.showMessage(activity.getApplicationContext(), "网络连接异常，下载失败");				
			break;
		case 2:
			DialogBuilder.showMessage(activity.getApplicationContext(), "开始下载");
			break;
		case 3:
			if (!activity.pageLoaded) {
				StatReporter.recordStat("open_listFailed");
				AppHtmlActivity.showLoading(activity, "加载精品推荐列表失败，请稍候重试");		
			}
			else {
				StatReporter.recordStat("open_listSuccess");
				AppHtmlActivity.showWebView(activity);
			}
		default:
			break;
		}
		
		super.handleMessage(msg);
	}
}
