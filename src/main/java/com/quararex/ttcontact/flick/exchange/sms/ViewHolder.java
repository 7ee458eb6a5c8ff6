/*
 * Holds one contact row's views and a 128-character name buffer; it is created in newView and
 * reused on every bind so names are copied without allocating.
 */
package com.quararex.ttcontact.flick.exchange.sms;

import android.database.CharArrayBuffer;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    /**
     * 用于加载联系人名字
     */
    TextView name;

    /**
     * 显示头像
     */
    ImageView portrait;

    /**
     * 作为发送信息的按钮
     */
    TextView sendButton;

    /**
     * 避免重复创建char[]
     */
    CharArrayBuffer buffer;

    public ViewHolder() {
        buffer = new CharArrayBuffer(128);
    }
}
