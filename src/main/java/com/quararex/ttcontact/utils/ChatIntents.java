/*
 * Builds the chat-send intent, with type "chat/single" and the number in the "number" extra. It
 * returns null when NetworkUtils.isIntentAvailable rejects the intent, so callers must check for
 * null before starting it.
 */
package com.quararex.ttcontact.utils;

import android.content.Context;
import android.content.Intent;

public final class ChatIntents {
    public static Intent buildSendChatIntent(Context context, String str) {
        Intent intent = new Intent("com.quararex.youni.chat.send");
        intent.setType("chat/single");
        intent.putExtra("number", str);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        return !NetworkUtils.isIntentAvailable(context, intent) ? null : intent;
    }
}
