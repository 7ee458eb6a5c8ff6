/*
 * Long-press handler for the dialer keypad: 0 appends '+', keys 1 through 9 trigger quick dial for
 * that digit, backspace clears the whole number, and the number field opens one of three dialogs
 * depending on its contents. After each edit the display view is refreshed from dialedNumber.
 */
package com.quararex.ttcontact.dialer;

import android.view.View;

import com.quararex.ttcontact.R;

final class DialpadLongClickListener implements View.OnLongClickListener {
    
    private DialerActivity activity;
    
    DialpadLongClickListener(DialerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean onLongClick(View v) {
        switch (v.getId()) {
        case R.id.keyboard_0:
            // long press on 0 inserts the international prefix
            activity.dialedNumber.append('+');
            // The displayed text is reset from dialedNumber after each change so that the two stay
            // in step.
            activity.dialNumberView.setText(activity.dialedNumber);
            break;
        case R.id.keyboard_1:
            // Each digit key stores its digit in quickDialPrefix and dials that slot; for example,
            // a long press on keyboard_5 calls quickDial("5").
            activity.quickDialPrefix = new String("1");
            activity.quickDial(activity.quickDialPrefix);
            break;
        case R.id.keyboard_2:
            activity.quickDialPrefix = new String("2");
            activity.quickDial(activity.quickDialPrefix);
            break;
        case R.id.keyboard_3:
            activity.quickDialPrefix = new String("3");
            activity.quickDial(activity.quickDialPrefix);
            break;
        case R.id.keyboard_4:
            activity.quickDialPrefix = new String("4");
            activity.quickDial(activity.quickDialPrefix);
            break;
        case R.id.keyboard_5:
            activity.quickDialPrefix = new String("5");
            activity.quickDial(activity.quickDialPrefix);
            break;
        case R.id.keyboard_6:
            activity.quickDialPrefix = new String("6");
            activity.quickDial(activity.quickDialPrefix);
            break;
        case R.id.keyboard_7:
            activity.quickDialPrefix = new String("7");
            activity.quickDial(activity.quickDialPrefix);
            break;
        case R.id.keyboard_8:
            activity.quickDialPrefix = new String("8");
            activity.quickDial(activity.quickDialPrefix);
            break;
        case R.id.keyboard_9:
            activity.quickDialPrefix = new String("9");
            activity.quickDial(activity.quickDialPrefix);
            break;
        case R.id.dial_number:
            // pendingText now refers to the same object as dialedNumber, not a copy, so later
            // edits to either are seen through both.
            activity.pendingText = activity.dialedNumber;
            // Dialog 1 opens for an empty number, dialog 3 when findContactIdByNumber returns
            // true, and dialog 2 otherwise.
            if (activity.dialedNumber.length() == 0) {
                activity.showDialog(1);
                break;
            }
            if (activity.findContactIdByNumber(activity.dialedNumber.toString())) {
                activity.showDialog(3);
                break;
            }
            activity.showDialog(2);
            break;
        case R.id.keyboard_backspace:
            // A long press on backspace deletes every character, unlike a single tap.
            activity.dialedNumber.delete(0, activity.dialedNumber.length());
            activity.dialNumberView.setText(activity.dialedNumber);
            break;
        }
        // Returning true consumes the long press, so Android does not also deliver a normal click
        // when the finger lifts.
        return true;
    }

}
