/*
 * Fetches card details on a dedicated background looper and reports back to a Handler supplied by
 * the caller. requestCard queues a what-0 message that carries the card id. handleMessage runs on
 * the worker thread and answers it from cardCache or from TtContactApi.getCardInfo, writing the
 * portrait string to a file through FileStore on success. It replies with what 0 holding the
 * CardInfo, or with an empty what 1 when no card was obtained.
 */
package com.quararex.ttcontact.flick;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.api.ResponseChecks;
import com.quararex.ttcontact.api.TtContactApi;
import com.quararex.ttcontact.api.response.CardLookupResponse;
import com.quararex.ttcontact.data.CardInfo;
import com.quararex.ttcontact.utils.CardFileNames;
import com.quararex.ttcontact.utils.FileStore;

import java.util.HashMap;

public final class FlickHandlerThread extends HandlerThread implements Handler.Callback {
    private HashMap cardCache = new HashMap();
    private Context context;
    private Handler callbackHandler;
    private Handler workerHandler;

    public FlickHandlerThread(Context context, Handler app) {
        super("flick_thread", 0);
        this.context = context;
        this.callbackHandler = app;
    }

    public final void requestCard(String cardId) {
        if (workerHandler == null) {
            // Created lazily on the first request; getLooper() returns null unless the thread has
            // been started, so start() must come before this call.
            workerHandler = new Handler(getLooper(), this);
        }
        workerHandler.sendMessage(workerHandler.obtainMessage(0, cardId));
    }

    public final boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                String cardId = (String) message.obj;
                CardInfo result = null;
                if (cardCache.containsKey(cardId)) {
                    result = (CardInfo) cardCache.get(cardId);
                } else {
                    TtContactApi api = new TtContactApi(context);
                    CardLookupResponse response = api.getCardInfo(new String[] {
                        cardId
                    });
                    if (ResponseChecks.isSuccess(response)) {
                        // Only the first card is used, matching the single id sent; the portrait
                        // is stored under a file name derived from portraitId.
                        result = (CardInfo) response.cards.get(0);
                        AppLog.info(result.portraitId);
                        String portraitCode = result.portrait;
                        String outputFilename =
                                CardFileNames.portraitFileName(result.portraitId);
                        FileStore.writeEncodedFile(
                                context, portraitCode, outputFilename);
                    }
                }
                // Data is available, otherwise send error message
                if (result != null) {
                    callbackHandler.sendMessage(
                            callbackHandler.obtainMessage(0, result));
                } else {
                    callbackHandler.sendEmptyMessage(1);
                }
                break;
            default:
                break;
        }
        // Returning false lets the plain Handler's own handleMessage run, and for this base
        // Handler that does nothing.
        return false;
    }

    public final boolean quit() {
        // Clears the cache before stopping the looper; a request still queued finds it empty.
        cardCache.clear();
        return super.quit();
    }
}
