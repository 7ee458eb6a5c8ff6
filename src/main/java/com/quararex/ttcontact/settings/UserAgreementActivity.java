/*
 * Shows the bundled user agreement page from the app's assets in a WebView, with both scroll bars
 * hidden and the initial zoom taken from the same integer resource the help screen uses.
 */
package com.quararex.ttcontact.settings;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.quararex.ttcontact.R;

public class UserAgreementActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_useragreement);
        WebView webview = (WebView)findViewById(R.id.webview);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        webview.setInitialScale(getResources().getInteger(R.integer.webview_scale));
        webview.loadUrl("file:///android_asset/help/agreement.html");
    }
}
