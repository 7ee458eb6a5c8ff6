package com.quararex.ttcontact;

import android.app.Activity;
import android.app.Application;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.quararex.util.StatsTracker;

public class ContactApp extends Application {
    private HttpManager httpManager;       
    private StatsTracker statsTracker = null;
    
    /**
     * Stats tracker access method.
     * @param activity the activity context.
     */
    public final StatsTracker getHelper(Activity activity) {
    	// The tracker is created lazily from the first caller's activity and then reused for all
    	// later callers.
    	if( null == statsTracker ) {
    		statsTracker = new StatsTracker( activity );
    	}
    	return statsTracker;
    }
    
    public boolean ignored;
    /** Set once a registration has bound a card. */
    public boolean registered;
    /** Tells the card tab to reload its card on its next resume. */
    public boolean reloadPending;
    /**
     * The observer is built with a Handler made while the Application is constructed, so its
     * callbacks run on the main thread.
     */
    private ContentObserver smsObserver = new SmsChangeObserver(this ,new Handler());
    
    
    @Override
    public void onCreate() {
        super.onCreate();
        httpManager = HttpManager.getInstance();
        Uri uri= Uri.parse("content://sms");
    	// true also watches descendant URIs, so changes under any SMS sub-path are reported.
    	this.getContentResolver().registerContentObserver(uri,true, smsObserver);
    	AppLog.error("sms regist");
    	AppLog.error("system create");
    }
    
    @Override
    public void onTerminate() {
        super.onTerminate();
        // shutdown2 stops the idle-connection monitor and the shared client's connection manager.
        if(httpManager != null )
        	HttpManager.shutdown2();
        this.getContentResolver().unregisterContentObserver(smsObserver);
        AppLog.error("sms unregist");
        // Dropping the tracker makes the next getHelper call build a new one.
        statsTracker = null;
    } 

}
