package com.quararex.ttcontact.activate;

/**
 * Callback that receives a login status and token; RegistActivationListener treats status 0 as
 * success and any other value as failure.
 */
public interface ActivationCallback {
    void onActivation(int status, String token);
}
