/*
 * Click handler that passes a fixed string, given at construction, to ContactUtils.dialNumber
 * together with the owning activity.
 */
package com.quararex.ttcontact.contact;

import android.view.View;

/**
 * 联系人号码拨号事件监听器
 * 
 */
final class ShareTextListener implements View.OnClickListener {
    private final String shareText;
    private ContactTextEntityActivity activity;

    /**
     * 
     * @param textToShare
     *            需要拨打的号码
     */
    ShareTextListener(ContactTextEntityActivity context, String textToShare) {
        activity = context;
        shareText = textToShare;
    }

    @Override
    public final void onClick(View v) {
        ContactUtils.dialNumber(activity, shareText);
    }
}
