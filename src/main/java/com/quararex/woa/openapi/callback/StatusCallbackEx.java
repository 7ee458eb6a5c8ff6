/*
 * Status listener taking a code, a message, a result string and a mobile number.
 */
package com.quararex.woa.openapi.callback;

public interface StatusCallbackEx {
    void onStatus(int code,String msg,String result,String mobile);
}
