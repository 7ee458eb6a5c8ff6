/*
 * Handles long presses on the dialer keypad of a DialerFragment by changing its shared dialBuffer
 * or opening dialogs. Long-pressing 0 appends "+", digits 1 to 9 start quick dial for that digit,
 * backspace clears the whole buffer, and the number field opens a dialog that depends on the
 * buffer and on a contact lookup. After each buffer change, updateDialNumber is given the new text
 * so the display stays in step.
 */
package com.quararex.ttcontact.staging;

import android.view.View;

import com.quararex.ttcontact.R;

final class DialpadLongClickListener implements View.OnLongClickListener {
    /**
     * The host fragment; its dialBuffer is read and changed directly.
     */
    private DialerFragment activity;

    DialpadLongClickListener(DialerFragment activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {

            // Long-pressing "0" appends a "+".
            case R.id.keyboard_0:
                activity.dialBuffer.append('+');
                activity.updateDialNumber(activity.dialBuffer.toString());
                break;

            // For each digit 1 to 9 the digit is stored in pendingValue before handleQuickDial, so
            // the host keeps it after this call returns.
            case R.id.keyboard_1:{
                activity.pendingValue = new String("1");
                activity.handleQuickDial(activity.pendingValue);
                break;
            }
            case R.id.keyboard_2:{
                activity.pendingValue = new String("2");
                activity.handleQuickDial(activity.pendingValue);
                break;
            }
            case R.id.keyboard_3:{
                activity.pendingValue = new String("3");
                activity.handleQuickDial(activity.pendingValue);
                break;
            }
            case R.id.keyboard_4:{
                activity.pendingValue = new String("4");
                activity.handleQuickDial(activity.pendingValue);
                break;
            }
            case R.id.keyboard_5:{
                activity.pendingValue = new String("5");
                activity.handleQuickDial(activity.pendingValue);
                break;
            }
            case R.id.keyboard_6:{
                activity.pendingValue = new String("6");
                activity.handleQuickDial(activity.pendingValue);
                break;
            }
            case R.id.keyboard_7:{
                activity.pendingValue = new String("7");
                activity.handleQuickDial(activity.pendingValue);
                break;
            }
            case R.id.keyboard_8:{
                activity.pendingValue = new String("8");
                activity.handleQuickDial(activity.pendingValue);
                break;
            }
            case R.id.keyboard_9:{
                activity.pendingValue = new String("9");
                activity.handleQuickDial(activity.pendingValue);
                break;
            }
            case R.id.dial_number:
                // With an empty buffer the paste dialog (1) opens; otherwise a known contact gets its
                // action list (dialog 3) and an unknown number gets dialog 2.
                if(activity.dialBuffer.length() == 0){
                    activity.showDialogWithId(1);
                }else{
                    // A result of 0 means no contact matched the typed number.
                    long contactId = activity.lookupContactId(activity.dialBuffer.toString());
                    if (contactId != 0) {
                        activity.showNumberDialog(activity.dialBuffer.toString(), contactId);
                    }else{
                        activity.showDialog(2, activity.dialBuffer.toString());
                    }
                }
                break;
            // A long press on backspace empties the whole buffer instead of one character.
            case R.id.keyboard_backspace: {
                activity.dialBuffer.delete(0, activity.dialBuffer.length());
                activity.updateDialNumber(activity.dialBuffer.toString());
                break;
            }
        }
        // Returns true for every view, unhandled ids included, so the long press counts as
        // consumed and the normal click does not follow.
        return true;
    }
}
