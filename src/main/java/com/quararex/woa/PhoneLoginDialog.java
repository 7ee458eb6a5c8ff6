/*
 * Runnable that builds and shows a non-cancelable phone-number dialog. The dialog has a title, an
 * optional country-code spinner, and a text field prefilled from the given phone or the SIM's line
 * number, cut to its last 11 characters. The OK button gets a MobileLoginClickListener holding
 * this object and the pane, and Cancel gets a CancelClickListener. The callback, context,
 * country-code flag and session id are kept as fields of the object it hands to those listeners.
 */
package com.quararex.woa;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quararex.woa.openapi.callback.StatusCallbackEx;

final class PhoneLoginDialog implements Runnable {
    final StatusCallbackEx callback;    // callback
    final Context context;              // Context
    private String initialPhone;        // 手机号码
    final boolean autoSubmit;
    /**
     * Decides whether the spinner row is built.
     */
    final boolean showCountryCode;      // 是否显示国家代码
    final String sessionId;             // 会话ID

    /**
     * The argument order differs from the field order: the country-code flag comes second, the
     * callback fourth and autoSubmit last.
     */
    PhoneLoginDialog(Context ctx, boolean showCC, String phone,
                     StatusCallbackEx cb, String sessionId, boolean autoSubmit) {
        this.context = ctx;
        this.showCountryCode = showCC;
        this.initialPhone = phone;
        this.callback = cb;
        this.sessionId = sessionId;
        this.autoSubmit = autoSubmit;
    }

    @Override
    public final void run() {
        TableLayout mainPane = new TableLayout(context);
        mainPane.setStretchAllColumns(true);
        mainPane.setPadding(10, 0, 10, 0);

        TableRow titleRow = new TableRow(context);
        titleRow.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView titleView = new TextView(context);
        titleView.setText("请输入手机号码");
        titleRow.addView(titleView);
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.FILL_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        mainPane.addView(titleRow, layoutParams);
        // Spinner switcher.
        if (showCountryCode) {
            TableRow spinnerRow = new TableRow(context);
            spinnerRow.setGravity(Gravity.CENTER_HORIZONTAL);
            try {
                Spinner countryCodeSwitcher = new Spinner(context);
                countryCodeSwitcher.setAdapter(new ArrayAdapter(context,
                        android.R.layout.simple_spinner_item, LoginDialogHelper.getCountryCodes(context)));

                countryCodeSwitcher.setId(102);
                spinnerRow.addView(countryCodeSwitcher);

                TableLayout.LayoutParams spinnerLayout = new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.FILL_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT);
                mainPane.addView(spinnerRow, spinnerLayout);
            } catch (Exception e) {
                Logger.logErrorWithThrowable("MobileLoginUI", "显示国家代码列表出错", e);
            }

        }

        TableRow inputRow = new TableRow(context);
        inputRow.setGravity(Gravity.CENTER_HORIZONTAL);
        TrackedEditText mobileNumberText = new TrackedEditText(context);
        mobileNumberText.setOnKeyListener(
            new EnterKeyListener(this, mobileNumberText, mainPane));
        // The text field has id 101 and the spinner id 102, so the two can be told apart by id
        // within mainPane.
        mobileNumberText.setId(101);

        String retainedPhone = null;

        // A non-empty given phone wins; only an empty one falls back to the SIM line number, which
        // may be null.
        if (StringUtils.isEmpty(initialPhone)) {
            retainedPhone = SimUtil.getLine1Number2(context);
        } else {
            retainedPhone = initialPhone;
        }
        // Keeps the last 11 characters: 0012345678901 (13 characters) becomes 12345678901, while
        // shorter or null values pass through unchanged.
        if (retainedPhone != null && retainedPhone.length() > 11) {
        	retainedPhone = retainedPhone.substring(
                     retainedPhone.length() - 11, retainedPhone.length());
        }
        mobileNumberText.setText(retainedPhone);
        
        inputRow.addView(mobileNumberText);

        mainPane.addView(inputRow, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.FILL_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle("请输入手机号码");
        dialogBuilder.setView(mainPane);
        dialogBuilder.setPositiveButton("确定", new MobileLoginClickListener(this, mainPane));
        dialogBuilder.setNegativeButton("取消", new CancelClickListener(this));
        // Back cannot close the dialog, so the user leaves it through OK or Cancel.
        dialogBuilder.setCancelable(false);
        dialogBuilder.show();
    }
}
