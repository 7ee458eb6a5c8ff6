/*
 * Shows the bundled help page from the app's assets in a WebView, with the vertical scroll bar
 * hidden and the initial zoom taken from an integer resource.
 */
package com.quararex.ttcontact.settings;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.quararex.ttcontact.R;

public class HelpActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_help);
        
        WebView webview = (WebView)findViewById(R.id.webview);
        webview.setVerticalScrollBarEnabled(false);
        webview.setInitialScale(getResources().getInteger(R.integer.webview_scale));
        webview.loadUrl("file:///android_asset/help/help.html");
    }
}
