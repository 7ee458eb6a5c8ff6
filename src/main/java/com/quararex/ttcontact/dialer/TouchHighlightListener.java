/*
 * Touch listener that marks a view as selected on ACTION_DOWN and clears the selection on
 * ACTION_UP, logging each change. It always returns false, so the view's own click and long-click
 * handling still receive the event.
 */
package com.quararex.ttcontact.dialer;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

final class TouchHighlightListener implements View.OnTouchListener {

    private DialerActivity activity;
    
    TouchHighlightListener(DialerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Log.i("ttcontactTest", "ACTION DOWN setting selected to true");
                v.setSelected(true);
                break;
            case MotionEvent.ACTION_UP:
                Log.i("ttcontactTest", "ACTION UP setting selected to false");
                v.setSelected(false);
        }
        return false;
    }

}
