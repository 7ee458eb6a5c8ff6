/*
 * Displays the about page bundled in the app assets in a WebView, with JavaScript on so the page
 * can call the VersionInfo object exposed to it as version_info.
 */
package com.quararex.ttcontact.settings;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.quararex.ttcontact.R;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_about);
		
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Added before loadUrl so the page can use it as it loads.
		webView.addJavascriptInterface(new VersionInfo(getApplicationContext()), "version_info");
		webView.setVerticalScrollBarEnabled(false);
		webView.setInitialScale(getResources().getInteger(R.integer.webview_scale));
		
		webView.loadUrl("file:///android_asset/help/about.html");
	}
	
}
