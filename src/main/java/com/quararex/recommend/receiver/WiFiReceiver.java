/*
 * Listens for Wi-Fi state changes and asks RecommendManager to schedule an install check whenever
 * Wi-Fi is found enabled. register builds the filter, keeps it in a static field and registers
 * this receiver with the given context. unregister must be called with that same context.
 */
package com.quararex.recommend.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.quararex.recommend.RecommendManager;

public class WiFiReceiver extends BroadcastReceiver {
    protected static IntentFilter wifiFilter;

    /**
     * 注册接收器.
     * 
     */
    public void register(Context context) {
        wifiFilter = new IntentFilter();
        wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        context.registerReceiver(this, wifiFilter);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            // The enabled state is read from WifiManager when the broadcast arrives, not from the
            // intent. Only the enabled case does any work; the other case is just logged.
            if (((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled()) {
                Log.d("Rmd1.0.6h fix2", "WiFi change enable");
                RecommendManager.getInstance().scheduleInstallCheck();
            }
            else {
                Log.d("Rmd1.0.6h fix2", "WiFi change unenable");
            }
        }
    }

}
