/*
 * Status listener taking a code, a message and a result string.
 */
package com.quararex.woa.openapi.callback;

public interface StatusCallback {
    void onStatus(int code,String msg,String result);
}
