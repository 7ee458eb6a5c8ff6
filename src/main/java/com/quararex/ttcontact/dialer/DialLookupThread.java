/*
 * HandlerThread that resolves a quick-dial slot to a contact name. A what-0 message carries the
 * slot key. handleMessage reads the stored number from the preference "quick_dial_<key>" and asks
 * the contacts PhoneLookup filter for a display name. It then posts a what-1 message to handler
 * with the key and that name, which is null when nothing matches. findView fetches a TextView kept
 * in viewMap by key.
 */
package com.quararex.ttcontact.dialer;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.ContactsContract;
import android.widget.TextView;

import java.util.concurrent.ConcurrentHashMap;

public final class DialLookupThread 
extends HandlerThread implements Handler.Callback {
	
	private Handler handler;
	private Context context;
	private ConcurrentHashMap viewMap;
    private QuickDialSettingActivity  settingActivity;
    
    public final TextView findView(String key){
    	return (TextView)viewMap.get(key);
    }
	
	public final boolean handleMessage(Message msg) {
		switch (msg.what) {
        case 0:
        	Bundle bundle = msg.getData();					
        	String numberKey = bundle.getString("key_number");
        	String dialNumber = settingActivity.preferences.getString("quick_dial_"+numberKey, null);
        	String[] projection={ContactsContract.PhoneLookup.DISPLAY_NAME};
        	Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(dialNumber));
        	Cursor cursor = context.getContentResolver().query(uri, projection, null, null,null);
        	String display_name = null;
        	// Only the first matching contact's name is used.
        	if(cursor.moveToFirst()){
        		display_name = cursor.getString(0);
        	}
        	cursor.close();
        	Message msgDisplay = handler.obtainMessage(1);
            Bundle displayBundle = msgDisplay.getData();
            displayBundle.putString("key_number", numberKey);
            displayBundle.putString("key_display_name", display_name);
            handler.sendMessage(msgDisplay);
            break;

        default:
            break;
        }
		// Returning false lets the Handler still run its own handleMessage after this callback.
		return false;
	}

	public final boolean quit() {
        return super.quit();
	}
	
	protected DialLookupThread() {
		super("DialLookupThread");
	}

}
