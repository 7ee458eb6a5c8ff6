/*
 * Like ResultCallback plus a real mobile argument; startLogin reports through it.
 */
package com.quararex.woa.openapi.callback;

public interface ResultCallbackEx {
    
    void onStatus(int code,String msg,String oidToken,String realMobile);

}
