/*
 * Runnable that, when run, builds and shows a non-cancelable dialog with a title and a single text
 * field for a captcha. It keeps the context, status callback and session id it was created with.
 * It passes itself, together with the text field, to the Enter-key, OK and cancel listeners.
 */
package com.quararex.woa;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quararex.woa.openapi.callback.StatusCallbackEx;

final class CaptchaDialog implements Runnable {

    final Context context;//上下文
    final StatusCallbackEx callback;//回调函数
    final String sessionId;//会话id

    CaptchaDialog(Context ctx, StatusCallbackEx cb, String sessionId) {
        this.context = ctx;
        this.callback = cb;
        this.sessionId = sessionId;
    }

    @Override
    public final void run() {
        TableLayout topPane = new TableLayout(context);
        // Stretching all columns lets each single-view row fill the dialog width; the side padding
        // is 10 px on each side.
        topPane.setStretchAllColumns(true);
        topPane.setPadding(10, 0, 10, 0);

        TableRow titleRow = new TableRow(context);
        titleRow.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView titleTextView = new TextView(context);
        titleTextView.setText("请输入验证码");
        titleRow.addView(titleTextView);
        topPane.addView(titleRow, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.FILL_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT));
        TableRow mobilenumberRow = new TableRow(context);
        mobilenumberRow.setGravity(Gravity.CENTER_HORIZONTAL);
        TrackedEditText mobileNumberText = new TrackedEditText(context);
        // The Enter-key handler receives this runnable, the text field and the whole pane.
        mobileNumberText.setOnKeyListener(
                new EnterKeyListener2(this, mobileNumberText, topPane));
        mobileNumberText.setId(111);
        mobilenumberRow.addView(mobileNumberText);
        topPane.addView(mobilenumberRow, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.FILL_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT));
        AlertDialog.Builder dialogCtrl = new AlertDialog.Builder(context);
        dialogCtrl.setTitle("请输入验证码");
        dialogCtrl.setView(topPane);
        dialogCtrl.setPositiveButton("确定", new ValidateCodeClickListener(this, mobileNumberText));
        dialogCtrl.setNegativeButton("取消", new CancelClickListener2(this));
        // Back cannot dismiss the dialog, so the user leaves it through OK or cancel.
        dialogCtrl.setCancelable(false);
        dialogCtrl.show();
    }
}
