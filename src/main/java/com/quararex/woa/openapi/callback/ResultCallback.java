/*
 * Receives a result code, its message and an oid token.
 */
package com.quararex.woa.openapi.callback;

public interface ResultCallback {
    void onStatus(int code,String msg,String oidToken);
}
