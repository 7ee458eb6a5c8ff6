/*
 * Routes clicks on a dialog's views by view id. OK logs out and then closes the dialog, the
 * agreement view opens a help URI, and cancel only closes the dialog.
 */
package com.quararex.ttcontact.settings;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quararex.ttcontact.R;

/**
 * 对话框的按钮事件处理
 */
final class DialogButtonListener implements View.OnClickListener {

    /** 设置Activity */
    private ContactSettingsActivity activity;

    /** 对话框 */
    private final Dialog dialog;

    /**
     * 构造方法
     * 
     * @param activity
     *            设置Activity
     * @param dialog
     *            对话框
     */
    DialogButtonListener(final ContactSettingsActivity activity,
            final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        switch (v.getId()) {
        case R.id.btn_ok:
            activity.logout();
            dialog.dismiss();
            break;

        case R.id.agreement:
            // The agreement link is an ACTION_VIEW intent on a help: scheme URI. Some activity
            // must be registered for that scheme, or startActivity throws
            // ActivityNotFoundException.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("help://user_agreement"));
            activity.startActivity(intent);
            break;

        case R.id.btn_cancel:
            dialog.dismiss();
            break;
        }
    }

}
