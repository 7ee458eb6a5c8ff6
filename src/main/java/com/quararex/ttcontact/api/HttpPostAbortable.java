/*
 * Adapts an HttpPost to Abortable, so abort cancels that request.
 */
package com.quararex.ttcontact.api;

import org.apache.http.client.methods.HttpPost;

final class HttpPostAbortable implements Abortable {
	
    private TtContactApi owner;
    /**
     * Final, so each instance aborts only the request it was built with.
     */
    private final HttpPost request;
    
    HttpPostAbortable(TtContactApi ttContactApi, HttpPost httpPost) {
        request = httpPost;
        owner = ttContactApi;
    }
    
    @Override
    public final void abort() {
        request.abort();
    }
    
}
