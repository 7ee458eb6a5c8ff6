/*
 * Phone book settings screen backed by two SharedPreferences files: tt_settings holds the
 * no-number filter and display mode, and app_settings holds the SMS type. onCreate reads both into
 * fields and views, and each toggle writes the new value with commit before refreshing its label.
 * The checkbox is stored inverted, so checked means show_has_number is false.
 */
package com.quararex.ttcontact.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quararex.ttcontact.R;

public class PhoneBookSettingActivity extends Activity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private CheckBox noNumberCheckBox;
    private TextView modeText;
    private TextView smsTypeText;
    /**
     * Copy of graphic_mode, kept so a click can flip the mode without reading preferences again.
     */
    private boolean graphicMode;
    /**
     * Copy of sms_type. Values 0, 1 and 2 each have a label, and any other value leaves the text
     * unchanged.
     */
    private int smsType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_book_setting);

        noNumberCheckBox = (CheckBox) findViewById(R.id.checkbox_show_no_number_contact);
        modeText = (TextView) findViewById(R.id.text_contact_show_mode);
        noNumberCheckBox.setOnCheckedChangeListener(this);
        modeText.setOnClickListener(this);
        smsTypeText = (TextView) findViewById(R.id.text_sms_type);
        smsTypeText.setOnClickListener(this);
        SharedPreferences prefs = getSharedPreferences("tt_settings",
                Context.MODE_PRIVATE);
        // Both keys default to true when absent, so a fresh install shows the checkbox unchecked
        // and image mode.
        boolean showNoNumber = prefs.getBoolean("show_has_number",
                true);
        graphicMode = prefs.getBoolean("graphic_mode", true);
        noNumberCheckBox.setChecked(!showNoNumber);
        updateModeText();
        SharedPreferences prefs2 = getSharedPreferences(
                "app_settings", Context.MODE_PRIVATE);
        // sms_type defaults to 0, which shows the mode_sms_undefine label.
        smsType = prefs2.getInt("sms_type", 0);
        updateSmsTypeText();
    }

    private void updateModeText() {
        if (graphicMode) {
            modeText.setText(R.string.mode_image);
        } else {
            modeText.setText(R.string.mode_text);
        }
    }

    private void updateSmsTypeText() {
        switch (smsType) {
        case 0:
            smsTypeText.setText(R.string.mode_sms_undefine);
            break;
        case 1:
            smsTypeText.setText(R.string.mode_youni);
            break;
        case 2:
            smsTypeText.setText(R.string.mode_sms_system);
            break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences prefs = getSharedPreferences("tt_settings",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Only the no-number checkbox writes a key. For any other view the editor commits with no
        // changes.
        switch (buttonView.getId()) {
        case R.id.checkbox_show_no_number_contact:
            editor.putBoolean("show_has_number", !isChecked);
            break;
        }
        editor.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.contact_filter:
            // 通讯录过滤设置
            CheckBox noNumberCheckBox = (CheckBox) findViewById(R.id.checkbox_show_no_number_contact);
            noNumberCheckBox.setChecked(!noNumberCheckBox.isChecked());
            break;

        case R.id.layout_text_contact_show_mode:
        case R.id.text_contact_show_mode:
            SharedPreferences prefs = getSharedPreferences(
                    "tt_settings", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // 联系人详细信息显示方式切换
            if (graphicMode) {
                editor.putBoolean("graphic_mode", false);
            } else {
                editor.putBoolean("graphic_mode", true);
            }
            editor.commit();
            graphicMode = !graphicMode;
            updateModeText();
            break;

        case R.id.layout_text_sms_type:
        case R.id.text_sms_type:
            // This goes through the application context but names the same app_settings file that
            // onCreate reads.
            SharedPreferences prefs2 = getApplicationContext()
                    .getSharedPreferences("app_settings",
                            Context.MODE_PRIVATE);
            SharedPreferences.Editor editor2 = prefs2.edit();
            // 短信引擎切换
            if (smsType == 0 || smsType == 2) {
                smsType = 1;
            } else {
                smsType = 2;
            }
            editor2.putInt("sms_type", smsType);
            editor2.commit();
            updateSmsTypeText();
            break;
        }
    }
}
