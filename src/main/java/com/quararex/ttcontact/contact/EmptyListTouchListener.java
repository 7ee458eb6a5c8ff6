/*
 * A touch ends the search screen only while the result list's adapter is empty. The keyboard is
 * hidden, the activity finishes, and the touch is consumed. Otherwise it returns false so the
 * touch passes on.
 */
package com.quararex.ttcontact.contact;

import android.view.MotionEvent;
import android.view.View;

final class EmptyListTouchListener implements View.OnTouchListener
{
    private ContactSearchActivity activity;
    
    EmptyListTouchListener(ContactSearchActivity activity){
        this.activity = activity;
    }

	public boolean onTouch(View v, MotionEvent mevent) 
    {
    boolean touched = false;
    boolean isEmpty = this.activity.resultList.getAdapter().getCount() == 0;
    if(isEmpty)
    {
    	this.activity.hideKeyboard();
    	this.activity.finish();
    	touched = true;
    }
    return touched;
    }
}
