/*
 * Dialog that lets the user send an SMS to a given number, either through a chat-app intent or the
 * system SMS app. setNumber has to be called before an option is clicked. onCreate wires both
 * options to onClick and looks up the checkbox that onClick reads. When that box is ticked, the
 * chosen type is saved as sms_type in the app_settings preferences.
 */
package com.quararex.ttcontact.contact;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.utils.ChatIntents;

public final class SmsChoiceDialog extends Dialog  implements View.OnClickListener{

    private Refreshable callback;

    private CheckBox smsDefaultCheckBox;
    private String number;
    public SmsChoiceDialog(Context context) {
        // Cancelable, with no cancel listener attached.
        super(context, true, (DialogInterface.OnCancelListener) null);
    }

    public final void setNumber(String number) {
        this.number = number;
    }

    public final void setCallback(Refreshable callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        // 1 for the chat option, 2 for the system option, 0 for any other view; this is the value
        // saved as the default.
        int smsType = 0;
        if (number == null) {
            Toast.makeText(getContext(), "number is null", Toast.LENGTH_SHORT).show();
            return;
        }
        switch (v.getId()) {
        case R.id.text_youni:
            Intent intent = null;
            intent = ChatIntents.buildSendChatIntent(getContext(), number);
            smsType = 1;
            // When ChatIntents returns no intent, the callback's refresh runs instead of a launch,
            // and smsType stays 1.
            if (intent == null) {
                if (callback != null) {
                    callback.refresh();
                }
            } else {
                // Launch failures are caught and ignored, so the choice is still saved and the
                // dialog still closes.
                try {
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    
                }
            }
            break;
        case R.id.text_system:
            ContactUtils.sendSms(getContext(), (CharSequence) number);
            smsType = 2;
            break;
        default:
            break;
        }
        // The preference is written after either path, and commit writes it synchronously.
        if (smsDefaultCheckBox.isChecked()) {
            SharedPreferences.Editor editor = this.getContext()
            .getSharedPreferences("app_settings",
                                  Context.MODE_PRIVATE).edit();
            editor.putInt("sms_type", smsType);
            editor.commit();
        }
        dismiss();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_sms_choice);
        getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        TextView youniView = (TextView) findViewById(R.id.text_youni);
        TextView systemView = (TextView) findViewById(R.id.text_system);
        smsDefaultCheckBox = (CheckBox) findViewById(R.id.checkbox_sms_default);
        youniView.setOnClickListener(this);
        systemView.setOnClickListener(this);
        this.setCanceledOnTouchOutside(true);
    }

}
