/*
 * Receives package added, removed and replaced broadcasts and passes them to a
 * PackageChangeListener, treating a replaced package as an added one. When a caller passes a null
 * receiver, a lazily created shared instance wired to PackageChangeHandler is used instead.
 * register builds the filter and keeps it in a static field that reRegister reuses. Every
 * registration goes through the application context.
 */
package com.quararex.recommend.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class PackageInfoReceiver extends BroadcastReceiver {
    private static PackageInfoReceiver instance = null;
    private PackageChangeListener listener;

    public PackageInfoReceiver(PackageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Creates the shared receiver with a new PackageChangeHandler on the first call and returns
     * that same object after that.
     */
    public static PackageInfoReceiver getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            PackageChangeListener listener = new PackageChangeHandler();
            instance = new PackageInfoReceiver(listener);
        }

        return instance;
    }

    private static IntentFilter packageFilter;

    /**
     * 注册接收器.
     * 
     */
    public static void register(Context context, PackageInfoReceiver receiver) {
        packageFilter = new IntentFilter();
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        packageFilter.addDataScheme("package");
        packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
        packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        packageFilter.addAction("android.intent.action.PACKAGE_REPLACED");

        if (receiver == null) {
            receiver = PackageInfoReceiver.getInstance(context);
        }

        context.getApplicationContext().registerReceiver(receiver, packageFilter);
    }

    /**
     * Reuses the filter from the last register call, so register must have run first.
     */
    public static void reRegister(Context context, PackageInfoReceiver receiver) {
        if (receiver == null) {
            receiver = PackageInfoReceiver.getInstance(context);
        }

        context.getApplicationContext().registerReceiver(receiver, packageFilter);
    }

    /**
     * Must target the same receiver object that was registered, through the same application
     * context that register used.
     */
    public static void unregister(Context context, PackageInfoReceiver receiver) {
        if (receiver == null) {
            receiver = PackageInfoReceiver.getInstance(context);
        }

        context.getApplicationContext().unregisterReceiver(receiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            if (listener != null)
                listener.onPackageAdded();
        }
        else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            if (listener != null)
                listener.onPackageRemoved();
        }
        else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            if (listener != null)
                listener.onPackageAdded();
        }
    }
}
